package com.dallavex.ship.entity;

/**
 * Kind of a parse result: 1 gallery, 2 and 3 video.
 */
public class ResultBean2Body {
    private int type;

    public int getType() {
        return type;
    }

}
