/*
 * Holds one saved-video row of the VIDEO_PARSE table, which VideoParseDao reads through the
 * all-args constructor and refreshes through the setters. The id is null until the entity is
 * inserted, when VideoParseDao.updateKeyAfterInsert sets it to the new row id; being Serializable,
 * the object can be put whole into a Bundle or intent extra.
 */
package com.dallavex.ship.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

/**
 * A saved video: title, remote URL, platform and the local file (videoCover). greenDAO entity,
 * written in the shape its generator produces (the generator is not run in this build).
 */
@Entity
public class VideoParse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A boxed Long, so null can mean "not stored yet"; hasKey tests exactly that.
     */
    @Id(autoincrement = true)
    private Long id;
    private String videoName;
    private String videoPath;
    private String videoSource;
    private String videoCover;

    /**
     * The argument order matches the column order readEntity reads, indexes 0 to 4.
     */
    public VideoParse(Long id, String videoName, String videoPath, String videoSource,
            String videoCover) {
        this.id = id;
        this.videoName = videoName;
        this.videoPath = videoPath;
        this.videoSource = videoSource;
        this.videoCover = videoCover;
    }

    public VideoParse() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVideoName() {
        return this.videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoSource() {
        return this.videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getVideoCover() {
        return this.videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }
}
