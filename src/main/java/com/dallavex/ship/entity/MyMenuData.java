/*
 * Holds the list of menu entries found under MyMenuRoot's Data.
 */
package com.dallavex.ship.entity;

import java.util.List;

public class MyMenuData {
    private List<MyMenuMenu> menu;

    public List<MyMenuMenu> getMenu() {
        return menu;
    }

}
