/*
 * Holds a video url and a cover; url has a getter and a setter, cover only a setter.
 */
package com.dallavex.ship.entity;

import java.io.Serializable;

public class Video_info implements Serializable {
    private String url;
    private String cover;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

}
