// Stand-in for the VideoProcessor library (not served by any registry here): only the members this
// app calls.
package com.hw.videoprocessor.util;

import android.util.Log;

public class CL {

    public static void w(String msg) {
        Log.w("VideoProcessor", msg);
    }
}
