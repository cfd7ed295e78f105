/*
 * An author's uid, display name and avatar address, as strings.
 */
package com.dallavex.ship.entity;

public class ZuoZheAuthor {
    private String uid;
    private String name;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

}
