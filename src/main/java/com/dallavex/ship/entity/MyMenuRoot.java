/*
 * Status code plus Data, whose menu list holds the MyMenuMenu rows.
 */
package com.dallavex.ship.entity;

/**
 * GetMineMenuList answer.
 */
public class MyMenuRoot {
    private int Status;
    private MyMenuData Data;

    public int getStatus() {
        return Status;
    }

    public MyMenuData getData() {
        return Data;
    }

}
