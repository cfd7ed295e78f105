/*
 * Wraps a WeiXinItem payload with an int Status and a String Message; Data stays null until set,
 * and no field is checked.
 */
package com.dallavex.ship.entity;

public class WeiXinRoot {
    private int Status ;
    private String Message ;
    private WeiXinItem Data;

    public void setStatus(int Status){
        this.Status=Status;
    }
    public int getStatus(){
        return Status;
    }

    public void setMessage(String Message){
        this.Message=Message;
    }

    public String getMessage(){
        return Message;
    }
    public void setData(WeiXinItem Data){
        this.Data=Data;
    }
    public WeiXinItem getData(){
        return Data;

    }
}
