/*
 * One priced product entry: price and oldPrice as doubles, plus its name and remark text, with
 * getters only.
 */
package com.dallavex.ship.entity;

public class HuiYuanMenu {
    private double price;
    private String productName;
    private double oldPrice;
    private String remark;

    public double getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public String getRemark() {
        return remark;
    }

}
