package com.dallavex.ship;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.dallavex.ship.db.FilesDao;
import com.dallavex.ship.entity.Constants;
import com.dallavex.ship.util.SeachUtils;
import com.hjq.toast.ToastUtils;
import com.xuexiang.xhttp2.XHttpSDK;

import java.io.File;

/**
 * Keeps the application context for the helpers, and scans the local video folders into FilesDao.
 */
public class BaseApplication extends Application {
    /** WeChat app id (placeholder: the real id is issued by WeChat for the signed app). */
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String DouYinAppID = "YOUR_APP_ID";
    public static final String DouYinAppsecret = "YOUR_APP_SECRET";
    public static final String WX_SYS_PATH3 = SeachUtils.WX_SYS_PATH3;

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ToastUtils.init(this);
        XHttpSDK.setBaseUrl(Constants.BASE_REQUEST_URL);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Records every video of the app's folder and of the camera and movie folders in FilesDao.
     * Blocks: callers run it off the main thread.
     */
    public static void getShiPingSync() {
        searchFile(WX_SYS_PATH3, "");
        searchFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), "");
        searchFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath(), "");
    }

    public static void getShiPing() {
        getShiPingSync();
    }

    /**
     * Walks dir and records every video file whose name contains keyword ("" matches all).
     */
    public static void searchFile(String dir, String keyword) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        FilesDao filesDao = new FilesDao(context);
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                searchFile(file.getAbsolutePath(), keyword);
            } else if (name.contains(keyword) && (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mov"))) {
                filesDao.addPackageName(file.getAbsolutePath());
            }
        }
    }
}
