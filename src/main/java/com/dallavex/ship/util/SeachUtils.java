package com.dallavex.ship.util;

import android.os.Environment;

public class SeachUtils {
    /**
     * The app's video folder on external storage; callers append file names.
     */
    public static String WX_SYS_PATH3 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bsspqsy/";
}
