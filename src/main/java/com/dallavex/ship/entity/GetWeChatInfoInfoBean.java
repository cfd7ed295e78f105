/*
 * Read-only holder whose field names match the keys of the WeChat user info answer, so a
 * name-based JSON mapper can fill it; it has no setters. sex is an int code, and the rest,
 * including headimgurl and unionid, stay raw strings.
 */
package com.dallavex.ship.entity;

/**
 * WeChat user info (sns/userinfo).
 */
public class GetWeChatInfoInfoBean {
    private String openid;
    private String nickname;
    private int sex;
    private String language;
    private String city;
    private String province;
    private String country;
    private String headimgurl;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getLanguage() {
        return language;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getCountry() {
        return country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

}
