package com.dallavex.ship.entity;

/**
 * One name/value pair of a WeChat pay request.
 */
public class WeChatPayBean {
    private String key;
    private String value;

    public WeChatPayBean(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
