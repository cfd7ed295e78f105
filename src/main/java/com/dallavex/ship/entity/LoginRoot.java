/*
 * Keeps only Data, the access token and openid pair.
 */
package com.dallavex.ship.entity;

/**
 * BSGetWeChatAccessToken answer.
 */
public class LoginRoot {
    private GetWeChatAccessTokenBean Data;

    public GetWeChatAccessTokenBean getData() {
        return Data;
    }

}
