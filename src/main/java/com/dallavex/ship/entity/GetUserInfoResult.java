/*
 * Carries a user's nickname, head image address and vip_time, all kept as unparsed strings, with
 * getters only.
 */
package com.dallavex.ship.entity;

import java.io.Serializable;

public class GetUserInfoResult implements Serializable {
    private String nickname;
    private String headimgurl;
    private String vip_time;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getVip_time() {
        return vip_time;
    }

}
