/*
 * Holds the fields a WeChat pay call needs: the app and merchant ids, prepay_id, a nonce, the
 * timestamp and the paySign computed by the server; timeStamp is read as a number.
 */
package com.dallavex.ship.entity;

/**
 * WeChat pay order signed by the server (/api/WechatPay/Index).
 */
public class PayIndexBean {
    private String appId;
    private String nonceStr;
    private String mchId;
    private String prepay_id;
    private long timeStamp;
    private String paySign;

    public String getAppId() {
        return appId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getMchId() {
        return mchId;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getPaySign() {
        return paySign;
    }

}
