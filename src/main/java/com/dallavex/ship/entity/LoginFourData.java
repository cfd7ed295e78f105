package com.dallavex.ship.entity;

/**
 * Data of the BSWxLogin answer: the app's token.
 */
public class LoginFourData {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

}
