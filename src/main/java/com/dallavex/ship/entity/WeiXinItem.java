/*
 * Holds payment order parameters: app, partner, merchant and product ids, a prepay id, an order
 * number, a timestamp, a nonce string and a signature, all as Strings with plain accessors and no
 * checks.
 */
package com.dallavex.ship.entity;

public class WeiXinItem {
    private String  appId;
    private String partnerId;
    private String mchId;
    private String prepay_id;
    private String productId;
    private String order_no;
    /**
     * The timestamp is kept as text and is never converted or checked.
     */
    private String timeStamp;
    private String nonceStr;
    private String paySign;

    /**
     * Accessor names differ from the fields in case and underscores (setAppid for appId,
     * setPrepayId for prepay_id, setOrderNo for order_no), so code that maps by accessor must use
     * these names.
     */
    public void setAppid (String appId){this.appId=appId;}
    public String getAppid(){
        return appId;
    }
    public void setMchid( String mchId){
        this.mchId=mchId;
    }
    public String getMchid(){
        return mchId;
    }

    public void setProductid( String productId){
        this.productId=productId;
    }
    public String getProductid(){
        return productId;
    }
    public void setPartnerid( String partnerId){
        this.partnerId=partnerId;
    }
    public String getPartnerid(){
        return partnerId;
    }
    public void setPrepayId(String prepay_id) {
        this.prepay_id = prepay_id;
    }
    public String getPrepayId(){
        return prepay_id;
    }
    public void setOrderNo(String order_no) {
        this.order_no = order_no;
    }
    public String getOrderNo(){
        return order_no;
    }
    public void setTimestamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
    public String getTimestamp(){
        return timeStamp;
    }
    public void setNoncestr(String nonceStr) {
        this.nonceStr = nonceStr;
    }
    public String getNoncestr(){
        return nonceStr;
    }
    public void setPaysign( String paySign){
        this.paySign=paySign;
    }
    public String getPaysign(){
        return paySign;
    }
}
