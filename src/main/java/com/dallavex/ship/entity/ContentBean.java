/*
 * Carries one video's text, platform and Video_info between screens; being Serializable, it can be
 * put whole into an intent extra.
 */
package com.dallavex.ship.entity;

import java.io.Serializable;

/**
 * A playable video; travels as the "res" extra of ShiPingBoFangActivity.
 */
public class ContentBean implements Serializable {
    private String text;
    private String platform;
    /**
     * Video_info is serialized together with this object, so it has to be Serializable too or
     * writing the extra fails.
     */
    private Video_info video_info;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public void setVideo_info(Video_info video_info) {
        this.video_info = video_info;
    }

    public Video_info getVideo_info() {
        return video_info;
    }

}
