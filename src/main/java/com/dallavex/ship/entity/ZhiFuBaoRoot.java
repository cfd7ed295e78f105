/*
 * Plain mutable holder for a reply made of an int Status, a String Message and a ZhiFuBaoItem
 * Data; until set, Status reads 0 and the other two read null.
 */
package com.dallavex.ship.entity;

public class ZhiFuBaoRoot {
    private ZhiFuBaoItem Data;

    public void setStatus(int status) {
        this.Status = status;
    }
    public int getStatus() {
        return this.Status;
    }

    private int Status;

    public void setMessage(String message) {
        this.Message = message;
    }
    public String getMessage() {
        return this.Message;
    }

    private String Message;

    /**
     * Stores the given reference as is, with no null check or copy.
     */
    public void setData(ZhiFuBaoItem data) {
        this.Data = data;
    }
    public ZhiFuBaoItem getData() {
        return this.Data;
    }

}
