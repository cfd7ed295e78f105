/*
 * Body of the author lookup: the platform name and a ZuoZheAuthor.
 */
package com.dallavex.ship.entity;

public class ZuoZheBody {
    private String platform;
    private ZuoZheAuthor author;

    public String getPlatform() {
        return platform;
    }

    public ZuoZheAuthor getAuthor() {
        return author;
    }

}
