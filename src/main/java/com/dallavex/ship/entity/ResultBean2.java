package com.dallavex.ship.entity;

/**
 * Parse answer read for its code and body type.
 */
public class ResultBean2 {
    private int code;
    private String msg;
    private ResultBean2Body body;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultBean2Body getBody() {
        return body;
    }

}
