/*
 * Banner list answer: a Status code plus the HouseBanner entries in Data.
 */
package com.dallavex.ship.entity;

import java.util.List;

public class HouseBannerRoot {
    private int Status;
    private List<HouseBanner> Data;

    public int getStatus() {
        return Status;
    }

    public List<HouseBanner> getData() {
        return Data;
    }

}
