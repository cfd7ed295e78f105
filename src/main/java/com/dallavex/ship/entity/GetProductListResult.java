package com.dallavex.ship.entity;

/**
 * One product of the membership list; selected is the screen's own state, not sent by the server.
 */
public class GetProductListResult {
    private int product_id;
    private String product_name;
    private double price;
    private double old_price;
    private boolean selected;

    public int getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public double getPrice() {
        return price;
    }

    public double getOld_price() {
        return old_price;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

}
