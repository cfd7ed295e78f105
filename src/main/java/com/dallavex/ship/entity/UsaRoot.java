/*
 * Mirrors a JSON result wrapper whose payload sits in Data as a UsaData, next to encoding, content
 * type, request behavior and two limit fields, all held as plain values without logic.
 */
package com.dallavex.ship.entity;

public class UsaRoot {

    private String ContentEncoding;
    private String ContentType;
    private UsaData Data;
    /**
     * The only numeric field here; MaxJsonLength and RecursionLimit are stored as Strings.
     */
    private int JsonRequestBehavior;
    private String MaxJsonLength;
    private String RecursionLimit;

    /**
     * Accessor names lower-case the inner words (Contentencoding) while the fields keep
     * ContentEncoding, so code that binds by accessor name must use the lower-case form.
     */
    public void setContentencoding(String ContentEncoding) {
        this.ContentEncoding = ContentEncoding;
    }

    public String getContentencoding() {
        return ContentEncoding;
    }

    public void setContenttype(String ContentType) {
        this.ContentType = ContentType;
    }

    public String getContenttype() {
        return ContentType;
    }

    public void setData(UsaData Data) {
        this.Data = Data;
    }

    public UsaData getData() {
        return Data;
    }

    public void setJsonrequestbehavior(int JsonRequestBehavior) {
        this.JsonRequestBehavior = JsonRequestBehavior;
    }

    public int getJsonrequestbehavior() {
        return JsonRequestBehavior;
    }

    public void setMaxjsonlength(String MaxJsonLength) {
        this.MaxJsonLength = MaxJsonLength;
    }

    public String getMaxjsonlength() {
        return MaxJsonLength;
    }

    public void setRecursionlimit(String RecursionLimit) {
        this.RecursionLimit = RecursionLimit;
    }

    public String getRecursionlimit() {
        return RecursionLimit;
    }

}
