/*
 * Mutable record for one list entry from ZzBody: two string ids, a nested ZzVideoInFo, a
 * share_url, a duration, a create_time and three counters, plus a to_parse flag. Every setter
 * assigns without validation, so nulls and negative numbers are stored as given.
 */
package com.dallavex.ship.entity;

public class ZzList {
    private String vid;
    private String aweme_id;
    private ZzVideoInFo video_info;
    private String share_url;
    private int duration;
    /**
     * create_time is the only long field; duration and the three counts are int, so none of them
     * can hold a value above Integer.MAX_VALUE (2147483647).
     */
    private long create_time;
    private int like_count;
    private int comment_count;
    private int share_count;
    /**
     * to_parse is a plain int; nothing in this class gives its values a meaning or limits their
     * range.
     */
    private int to_parse;

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVid() {
        return this.vid;
    }

    public void setAweme_id(String aweme_id) {
        this.aweme_id = aweme_id;
    }

    public String getAweme_id() {
        return this.aweme_id;
    }

    /**
     * The nested ZzVideoInFo is stored by reference, so changes made to it later show through
     * getVideo_info.
     */
    public void setVideo_info(ZzVideoInFo video_info) {
        this.video_info = video_info;
    }

    public ZzVideoInFo getVideo_info() {
        return this.video_info;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_url() {
        return this.share_url;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getCreate_time() {
        return this.create_time;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getLike_count() {
        return this.like_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getComment_count() {
        return this.comment_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public int getShare_count() {
        return this.share_count;
    }

    public void setTo_parse(int to_parse) {
        this.to_parse = to_parse;
    }

    public int getTo_parse() {
        return this.to_parse;
    }

}
