// Stand-in for the GSYVideoPlayer library (not served by any registry here): only the members this
// app calls. Playback goes through android.widget.VideoView.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {

    /** Kept only: the stand-in always plays through VideoView. */
    private static Class<?> playManager;

    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }
}
