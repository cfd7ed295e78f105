package com.dallavex.ship.db;

import com.dallavex.ship.BaseApplication;

/**
 * One greenDAO session over the app's database "bsspqsy.db", opened on first use.
 */
public class DaoUtils {

    private static final String DB_NAME = "bsspqsy.db";

    private static DaoUtils daoUtils;

    private final DaoSession daoSession;

    private DaoUtils() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(BaseApplication.getContext(), DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static synchronized DaoUtils instance() {
        if (daoUtils == null) {
            daoUtils = new DaoUtils();
        }
        return daoUtils;
    }

    public VideoParseDao getVideoParseDao() {
        return daoSession.getVideoParseDao();
    }
}
