/*
 * Holds the list of UsaRows found under rows.
 */
package com.dallavex.ship.entity;

import java.util.List;

public class UsaData {
    private List<UsaRows> rows;

    public List<UsaRows> getRows() {
        return rows;
    }

}
