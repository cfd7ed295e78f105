package com.dallavex.ship.entity;

/**
 * One page of an author's videos (GetAuthorVideoList).
 */
public class ZzListRoot {
    private int code;
    private String msg;
    private ZzBody body;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ZzBody getBody() {
        return body;
    }

}
