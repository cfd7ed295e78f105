/*
 * One video entry: its video_url, its desc text and its cover address.
 */
package com.dallavex.ship.entity;

public class ZzVideoInFo {
    private String video_url;
    private String desc;
    private String cover;

    public String getVideo_url() {
        return video_url;
    }

    public String getDesc() {
        return desc;
    }

    public String getCover() {
        return cover;
    }

}
