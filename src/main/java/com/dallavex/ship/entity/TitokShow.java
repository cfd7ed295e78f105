package com.dallavex.ship.entity;

/**
 * GetShowTikTokContent answer: display "1" shows the TikTok page.
 */
public class TitokShow {
    private String display;

    public String getDisplay() {
        return display;
    }

}
