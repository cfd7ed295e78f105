// Stand-in for the GSYVideoPlayer library (not served by any registry here): only the members this
// app calls. Playback goes through android.widget.VideoView.
package com.shuyu.gsyvideoplayer.cache;

public class CacheFactory {

    /** Kept only: the VideoView stand-in has no cache to switch. */
    private static Class<?> cacheManager;

    public static void setCacheManager(Class<?> manager) {
        cacheManager = manager;
    }
}
