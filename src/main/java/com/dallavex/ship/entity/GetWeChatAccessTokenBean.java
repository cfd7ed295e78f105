/*
 * Holds the access_token and openid read from LoginRoot's Data.
 */
package com.dallavex.ship.entity;

public class GetWeChatAccessTokenBean {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

}
