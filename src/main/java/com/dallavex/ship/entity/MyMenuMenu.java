/*
 * One menu row: its title, its href link and a remark, all raw strings.
 */
package com.dallavex.ship.entity;

public class MyMenuMenu {
    private String title;
    private String href;
    private String remark;

    public String getTitle() {
        return title;
    }

    public String getHref() {
        return href;
    }

    public String getRemark() {
        return remark;
    }

}
