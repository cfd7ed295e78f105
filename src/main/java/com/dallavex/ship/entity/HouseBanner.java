/*
 * One banner entry: its name, image address and link target, kept as raw strings.
 */
package com.dallavex.ship.entity;

public class HouseBanner {
    private String banner_name;
    private String banner_img;
    private String banner_href;

    public String getBanner_name() {
        return banner_name;
    }

    public String getBanner_img() {
        return banner_img;
    }

    public String getBanner_href() {
        return banner_href;
    }

}
