/*
 * Holds an order number and an opaque content String; the accessors for order_no are named
 * OrderNo.
 */
package com.dallavex.ship.entity;

public class ZhiFuBaoItem {
    private String   order_no;
    private String content;

    public void setContent(String content){
        this.content=content;
    }
    public String getContent(){
        return content;
    }
    public void setOrderNo( String order_no){
        this.order_no=order_no;
    }
    public String getOrderNo(){
        return order_no;
    }
}
