/*
 * Holds a membership status payload: level, name and end time as text, display messages, a button
 * label, an invite URL, and boolean flags for membership, agent status, pop-up display, the pay
 * button and two red reminders. Every field has a plain setter and getter with no logic, so
 * booleans default to false and Strings to null until set.
 */
package com.dallavex.ship.entity;

public class VIPData {

private String vip_level;
private String vip_name;
/**
 * The end time is a String with no parsing, so comparing it with the current time is left to
 * callers.
 */
private String vip_endTime;
private String showMessage;
private String showPopMessage;
private boolean isUserVip;
private boolean isDaiLi;
private boolean isShowPopMessage;
private  String btnName;
private boolean isShowPayButton;

/**
 * Boolean accessors keep Is in the name after a get prefix (getIsShowPayButton) instead of using
 * an is prefix.
 */
public  void setIsShowPayButton(boolean isShowPayButton){
    this.isShowPayButton=isShowPayButton;
}
public  boolean getIsShowPayButton(){
    return  this.isShowPayButton;
}
public  void setBtnName(String btnName){
    this.btnName=btnName;
}
public  String getBtnName(){
    return this.btnName;
}
public void setIsUserVip(boolean isUserVip){
        this.isUserVip=isUserVip;
}
public  boolean getIsUserVip(){
        return isUserVip;
}
public void setIsDaiLi(boolean isDaiLi){
    this.isDaiLi=isDaiLi;
}
public  boolean getIsDaiLi(){
    return isDaiLi;
}

public  void setVip_level(String vip_level){
    this.vip_level=vip_level;
}
public  String getVip_level(){
    return vip_level;
}

public  void setVip_name(String vip_name){
    this.vip_name=vip_name;
}
public  String getVip_name(){
    return vip_name;
}

public  void setVip_endTime(String vip_endTime){
    this.vip_endTime=vip_endTime;
}
public  String getVip_endTime(){
    return vip_endTime;
}

public  void setShowMessage(String showMessage){
        this.showMessage=showMessage;
}
public  String getShowMessage(){
    return this.showMessage;
}
    public  void setShowPopMessage(String showPopMessage){
        this.showPopMessage=showPopMessage;
    }
    public  String getShowPopMessage(){
        return this.showPopMessage;
    }
    public void setIsShowPopMessage(boolean isShowPopMessage){
        this.isShowPopMessage=isShowPopMessage;
    }
    public  boolean getIsShowPopMessage(){
            return isShowPopMessage;
    }
/**
 * These three fields are declared after the methods above but behave like the others.
 */
private  String myInviteURL;
private  boolean MyRedRemind;
    private  boolean FindRedRemind;
    public void setMyInviteURL(String myInviteURL){
        this.myInviteURL=myInviteURL;
    }
    public  String  getMyInviteURL(){
        return  myInviteURL;
    }
    public void setMyRedRemind(boolean MyRedRemind){
        this.MyRedRemind=MyRedRemind;
    }
    public boolean getMyRedRemind(){
        return MyRedRemind;
    }
    public  void setFindRedRemind(boolean FindRedRemind){
        this.FindRedRemind=FindRedRemind;
    }
    public  boolean getFindRedRemind(){
        return FindRedRemind;
    }



}
