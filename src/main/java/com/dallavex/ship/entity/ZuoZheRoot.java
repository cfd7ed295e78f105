/*
 * code and msg give the lookup's status; body holds the platform and author details.
 */
package com.dallavex.ship.entity;

/**
 * Author lookup answer (GetAuthorVideoListVer).
 */
public class ZuoZheRoot {
    private int code;
    private String msg;
    private ZuoZheBody body;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ZuoZheBody getBody() {
        return body;
    }

}
