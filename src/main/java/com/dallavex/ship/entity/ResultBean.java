/*
 * Reads the parse answer's code and msg, and its body as a ContentBean.
 */
package com.dallavex.ship.entity;

/**
 * Parse answer read as a video.
 */
public class ResultBean {
    private int code;
    private String msg;
    private ContentBean body;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ContentBean getBody() {
        return body;
    }

}
