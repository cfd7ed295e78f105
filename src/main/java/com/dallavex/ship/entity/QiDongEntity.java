/*
 * Holds a response envelope with an int Status, a String Message and an int Data, exposed through
 * plain getters and setters with no validation.
 */
package com.dallavex.ship.entity;

public class QiDongEntity {

    private int  Status;
    private String Message;
    private int  Data;

    public void setStatus(int Status){
        this.Status=Status;
    }
    public int getStatus(){
        return  Status;
    }

    public void setMessage(String Message){
        this.Message=Message;
    }

    public  String getMessage(){
        return  Message;
    }

    public void setData(int Data){
        this.Data=Data;
    }
    public  int getData(){
        return Data;
    }


}
