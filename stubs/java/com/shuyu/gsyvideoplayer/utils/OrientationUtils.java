// Stand-in for the GSYVideoPlayer library (not served by any registry here): only the members this
// app calls. Playback goes through android.widget.VideoView.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {

    /** The orientation this helper has requested for the activity; it never rotates on its own. */
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
    }

    public int getScreenType() {
        return screenType;
    }

    /** No sensor listener is registered by the stand-in, so there is nothing to release. */
    public void releaseListener() {
    }
}
