/*
 * Abstract base activity that, on creation, lets the subclass set its layout and then requests
 * runtime permissions through PermissionUtils, reporting the outcome to permissionResult.
 * Subclasses choose the permission list, and a built-in default is used when they return none.
 */
package com.dallavex.ship.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dallavex.ship.util.PermissionUtils;

/**
 * 权限申请
 */
abstract class PeimissionActivity extends Activity{
    /**
     * Default list used when getPermissions returns null or an empty array; once a subclass
     * supplies a list, that list replaces this field for any later check.
     */
    private String[] permissions = new String[]{
            "android.permission.WRITE_SETTINGS",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout();
        initAd();

    }
    private  void initAd(){
        checkPermission();
    }

    public void checkPermission(){
        String[] _permissions = getPermissions();
        if (_permissions != null && _permissions.length > 0){
            permissions = _permissions;
        }
        // The method reference hands permissionResult to PermissionUtils as the callback it
        // reports to.
        PermissionUtils.requestPermission(this, permissions, this::permissionResult);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every permission result to PermissionUtils; this class never reads the grant
        // results itself.
        PermissionUtils.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 100 repeats the whole check and asks again for the current
        // list; results for other codes are ignored.
        if (requestCode == 100){
            checkPermission();
        }

    }

    /**
     * 设置对应的布局
     */
    public abstract void setLayout();

    /**
     * 设置需要获取的权限
     * @return
     */
    public abstract String[] getPermissions();

    /**
     * 权限申请的回调
     * @param isAllGranted
     */
    public abstract void permissionResult(boolean isAllGranted);

    /**
     * 设置打开界面
     * @return
     */
    public abstract String getUrl();
}
