/*
 * Bean for one row that carries author fields (nickname, avatar thumb, unique id, region), several
 * ids, cover and media addresses, a description, four counters and creation and update times. Each
 * field has a plain setter and getter, with no logic or validation.
 */
package com.dallavex.ship.entity;

/**
 * 热度视频
 */
public class UsaRows {

    private String nickname;
    private String avatarThumb;
    private String uniqueId;
    private String region;
    /**
     * video_id and platform_author_id are ints, while official_id, official_author_id and
     * author_unique_id are Strings, so ids of the two kinds cannot be compared or swapped
     * directly.
     */
    private int video_id;
    private String official_id;
    private int platform_author_id;
    private String official_author_id;
    private String author_unique_id;
    private String cover_url;
    private String downloadAddr;
    private String dynamicCover;
    private String desc;
    /**
     * playCount is a long, while shareCount, commentCount and diggCount are ints, so only the play
     * counter can hold values above 2,147,483,647.
     */
    private long playCount;
    private int shareCount;
    private int commentCount;
    private int diggCount;
    /**
     * Both times are stored as raw Strings with no parsing or format check, so any date handling
     * is left to the caller.
     */
    private String create_time;
    private String update_time;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setAvatarThumb(String avatarThumb) {
        this.avatarThumb = avatarThumb;
    }

    public String getAvatarThumb() {
        return avatarThumb;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    /**
     * The setter and getter keep the underscore of the field name, as do the other underscored
     * fields, while camel-case fields get camel-case accessors.
     */
    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setOfficial_id(String official_id) {
        this.official_id = official_id;
    }

    public String getOfficial_id() {
        return official_id;
    }

    public void setPlatform_author_id(int platform_author_id) {
        this.platform_author_id = platform_author_id;
    }

    public int getPlatform_author_id() {
        return platform_author_id;
    }

    public void setOfficial_author_id(String official_author_id) {
        this.official_author_id = official_author_id;
    }

    public String getOfficial_author_id() {
        return official_author_id;
    }

    public void setAuthor_unique_id(String author_unique_id) {
        this.author_unique_id = author_unique_id;
    }

    public String getAuthor_unique_id() {
        return author_unique_id;
    }

    /**
     * The accessors are named Cover but write and read the cover_url field, so the accessor name
     * and field name differ.
     */
    public void setCover(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getCover() {
        return cover_url;
    }

    public void setDownloadAddr(String downloadAddr) {
        this.downloadAddr = downloadAddr;
    }

    public String getDownloadAddr() {
        return downloadAddr;
    }

    public void setDynamicCover(String dynamicCover) {
        this.dynamicCover = dynamicCover;
    }

    public String getDynamicCover() {
        return dynamicCover;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setDiggCount(int diggCount) {
        this.diggCount = diggCount;
    }

    public int getDiggCount() {
        return diggCount;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

}
