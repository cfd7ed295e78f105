package com.dallavex.ship.db;

import android.content.Context;

import com.dallavex.ship.BaseApplication;

/**
 * One greenDAO session over the app's database "bsspqsy.db", opened on first use (again if the
 * application context is a new one).
 */
public class DaoUtils {

    private static final String DB_NAME = "bsspqsy.db";

    private static DaoUtils daoUtils;

    private final Context context = BaseApplication.getContext();
    private final DaoSession daoSession;

    private DaoUtils() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static synchronized DaoUtils instance() {
        if (daoUtils == null || daoUtils.context != BaseApplication.getContext()) {
            daoUtils = new DaoUtils();
        }
        return daoUtils;
    }

    public VideoParseDao getVideoParseDao() {
        return daoSession.getVideoParseDao();
    }
}
