/*
 * Checks every permission, and if any is missing, stores the callback in a static slot and asks
 * the system under a fixed request code. The activity must forward its onRequestPermissionsResult
 * arguments to this class's method, which answers and empties the slot. Only one request can wait
 * at a time: a second request made before the answer replaces the first callback, which then never
 * hears back.
 */
package com.dallavex.ship.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions: answers at once when everything is granted, otherwise asks and answers when
 * the activity forwards the result.
 */
public class PermissionUtils {
    private static final int REQUEST_CODE = 1001;
    private static PermissionCallback pending;

    public interface PermissionCallback {
        void onResult(boolean allGranted);
    }

    public static void requestPermission(Activity activity, String[] permissions, PermissionCallback callback) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            callback.onResult(true);
            return;
        }
        pending = callback;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or with no callback waiting, are ignored.
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        // An empty answer means the request was cancelled.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        PermissionCallback callback = pending;
        // Cleared before the call, so a callback that starts a new request does not have its new
        // slot wiped.
        pending = null;
        callback.onResult(allGranted);
    }
}
