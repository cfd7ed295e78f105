package com.dallavex.ship.entity;

/**
 * Alipay order string (/api/Alipay/Index).
 */
public class AlipayIndexBean {
    private String content;

    public String getContent() {
        return content;
    }

}
