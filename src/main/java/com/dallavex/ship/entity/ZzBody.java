/*
 * Groups one result page: a uid and platform string, a ZzPage with the paging cursors, and the
 * ZzList entries. Each setter stores what it is given, with no checks.
 */
package com.dallavex.ship.entity;

import java.util.List;

public class ZzBody {
    private String uid;
    private String platform;
    private ZzPage page;
    private List<ZzList> list;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return this.uid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return this.platform;
    }

    public void setPage(ZzPage page) {
        this.page = page;
    }

    public ZzPage getPage() {
        return this.page;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getList.
     */
    public void setList(List<ZzList> list) {
        this.list = list;
    }

    public List<ZzList> getList() {
        return this.list;
    }

}
