/*
 * Setter-only request holder: the four fields are set one by one and then serialized by field
 * name, so product_id, user_phone, device_id and remark become the JSON keys.
 */
package com.dallavex.ship.entity;

/**
 * Pay request body (sent as JSON).
 */
public class WechatPayRequests {
    private int product_id;
    private String user_phone;
    private String device_id;
    private String remark;

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
