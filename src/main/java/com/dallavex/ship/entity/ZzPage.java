/*
 * Paging state for a ZzBody list: current_cursor is a String but next_cursor is a long, and
 * has_more reads false until set.
 */
package com.dallavex.ship.entity;

public class ZzPage {
    private String current_cursor;
    private long next_cursor;
    private boolean has_more;

    public void setCurrent_cursor(String current_cursor) {
        this.current_cursor = current_cursor;
    }

    public String getCurrent_cursor() {
        return this.current_cursor;
    }

    /**
     * Any long is accepted here, zero and negative values included.
     */
    public void setNext_cursor(long next_cursor) {
        this.next_cursor = next_cursor;
    }

    public long getNext_cursor() {
        return this.next_cursor;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public boolean getHas_more() {
        return this.has_more;
    }

}
