/*
 * Wraps a VIPData payload with an int Status and a String Message; Data stays null until set, so
 * callers must check it before reading membership fields.
 */
package com.dallavex.ship.entity;

public class VIPRootBean {
    private  int Status;
    private String Message;
    private VIPData Data;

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
        return  Message;
    }

    public void setData(VIPData Data){
        this.Data=Data;
    }
    public VIPData getData(){
        return Data;
    }
}
