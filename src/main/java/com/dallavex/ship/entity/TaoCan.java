/*
 * Holds a response envelope whose Status, Message and Data are all kept as Strings, so a numeric
 * status must be parsed by the caller.
 */
package com.dallavex.ship.entity;

public class TaoCan {
    private String Status;
    private String Message;
    private String Data;

    public void setStatus(String Status){
        this.Status=Status;
    }
    public String getStatus(){
        return  Status;
    }

    public  void setMessage(String  Message){this.Message=Message;}

    public  String getMessage(){
        return  Message;
    }

    public  void setData(String  Data){this.Data=Data;}

    public  String getData(){
        return  Data;
    }
}
