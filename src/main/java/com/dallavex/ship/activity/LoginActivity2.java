/*
 * Runs a WeChat sign-in screen: once the agreement box is ticked, submit sends an SDK auth
 * request, and a later broadcast with action com.cb.logina2 starts a three-step network chain. The
 * receiver reads user_code from the "wzsp" preferences and calls GetWeChatAccessToken, whose
 * success calls GetWeChatInfo, whose success calls GetWXLogin; each step reads what the previous
 * one left in getWeChatAccessTokenBean or weChatInfoInfoBean. Every failure hides the loading view
 * and shows a toast. Only a status-200 reply to the final post saves the token and opens
 * MainActivity.
 */
package com.dallavex.ship.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dallavex.ship.BaseActivity;
import com.dallavex.ship.BaseApplication;
import com.dallavex.ship.R;
import com.dallavex.ship.entity.Constants;
import com.dallavex.ship.entity.GetWeChatAccessTokenBean;
import com.dallavex.ship.entity.GetWeChatInfoInfoBean;
import com.dallavex.ship.entity.LoginFourRoot;
import com.dallavex.ship.entity.LoginRoot;
import com.dallavex.ship.util.GsonUtils;
import com.dallavex.ship.util.HttpUtil;
import com.dallavex.ship.util.SharedPreferencesHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import okhttp3.FormBody;

public class LoginActivity2 extends BaseActivity implements View.OnClickListener {
    private IWXAPI api;
    private LoginReceiver loginReceiver;
    private ImageView login_select;
    /**
     * Toggled by the check-box image; submit is refused while it is false.
     */
    boolean agreed = false;
    String weChatCode;
    GetWeChatAccessTokenBean getWeChatAccessTokenBean;
    private GetWeChatInfoInfoBean weChatInfoInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_two);
        initView();
    }

    private void initView() {
        api = WXAPIFactory.createWXAPI(this, BaseApplication.APP_ID, false);
        api.registerApp(BaseApplication.APP_ID);
        findViewById(R.id.login_sumbit).setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        loginReceiver = new LoginReceiver();
        IntentFilter intentFilter = new IntentFilter("com.cb.logina2");
        registerReceiver(loginReceiver, intentFilter);
        login_select = findViewById(R.id.login_select);
        login_select.setOnClickListener(this);
        findViewById(R.id.login_yinsi).setOnClickListener(this);
        findViewById(R.id.login_xieyi).setOnClickListener(this);
    }

    /**
     * Returns true when an su file exists at either of the two paths; an exception from the file
     * checks leaves the result false.
     */
    public static boolean is_root() {
        boolean res = false;
        try {
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
                res = false;
            } else {
                res = true;
            }
        } catch (Exception e) {

        }
        return res;
    }

    /**
     * Inner non-static class, so it can call the activity's getSharedPreferences, showLoadView and
     * GetWeChatAccessToken directly.
     */
    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SharedPreferences sharedPreferences = getSharedPreferences("wzsp", Context.MODE_PRIVATE);
            String user_code = sharedPreferences.getString("user_code", "");
            // A missing key yields the "" default, and an empty code does nothing: no loading
            // view, no request.
            if (user_code.isEmpty() || user_code == null || user_code.equals("")) {

            } else {
                showLoadView("登陆中。。。");
                GetWeChatAccessToken(user_code);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_select:
                if (!agreed) {
                    login_select.setImageResource(R.mipmap.login_select_yes);
                    agreed = true;
                } else {
                    login_select.setImageResource(R.mipmap.ship_select_no);
                    agreed = false;
                }
                break;
            case R.id.login_sumbit:
                if (!agreed) {
                    Toast.makeText(LoginActivity2.this, "请先勾选协议", Toast.LENGTH_SHORT).show();
                } else {
                    // Checked only after the agreement, so the agreement toast wins when both
                    // conditions fail.
                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(LoginActivity2.this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The loading view is hidden again as soon as sendReq returns; the one shown
                    // by the receiver is what covers the network chain.
                    showLoadView("启动中..");
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    api.sendReq(req);
                    hideLoadView();
                }
                break;
            case R.id.login_yinsi:
                Intent privacyIntent = new Intent(this,WebViewActivity.class);
                privacyIntent.putExtra("url",Constants.BASE_REQUEST_URL+"/html/bsspqsy/privacyPolicy.html");
                privacyIntent.putExtra("title","隐私政策");
                startActivity(privacyIntent);
                break;
            case R.id.login_xieyi:
                Intent agreementIntent = new Intent(this,WebViewActivity.class);
                agreementIntent.putExtra("url",Constants.BASE_REQUEST_URL+"/html/bsspqsy/userAgreement.html");
                agreementIntent.putExtra("title","用户协议");
                startActivity(agreementIntent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if initView never ran, since that is the only place it is assigned.
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
    }

    public void GetWeChatAccessToken(String code) {
        this.weChatCode = code;
        HttpUtil.baseGet(this, Constants.BASE_REQUEST_URL + "/appapi/Account/BSGetWeChatAccessToken?code=" + code + "&app_code=bsspqsy", new HttpUtil.HttpRequestCallback() {
            @Override
            public void success(String result) {
                try {
                    // A null root throws at getData, and a null data throws once GetWeChatInfo
                    // reads it while building its URL; both land in the catch below, which ends
                    // the chain with a toast.
                    LoginRoot root = GsonUtils.fromJson(result, LoginRoot.class);
                    getWeChatAccessTokenBean = root.getData();
                    GetWeChatInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                    hideLoadView();
                    Toast.makeText(LoginActivity2.this, "登陆错误哦", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(String error) {
                hideLoadView();
                Toast.makeText(LoginActivity2.this, "登陆错误哦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void complete() {

            }
        });
    }

    /////////////////根据后台accessToken调用微信接口
    public void GetWeChatInfo() {
        // Token and openid come from the server reply stored by GetWeChatAccessToken; this request
        // goes directly to the public WeChat userinfo endpoint.
        HttpUtil.baseGet(this, "https://api.weixin.qq.com/sns/userinfo?access_token=" + getWeChatAccessTokenBean.getAccess_token() + "&openid=" + getWeChatAccessTokenBean.getOpenid() + "&lang=zh_CN", new HttpUtil.HttpRequestCallback() {
            @Override
            public void success(String result) {
                try {
                    weChatInfoInfoBean = GsonUtils.fromJson(result, GetWeChatInfoInfoBean.class);
                } catch (Exception e) {
                    weChatInfoInfoBean = null;
                }
                // A parse failure or a reply without openid, such as an error object, is routed to
                // this callback's own fail, so it gets the same hide-and-toast handling.
                if (weChatInfoInfoBean == null || weChatInfoInfoBean.getOpenid() == null) {
                    fail(result);
                    return;
                }
                // These seven profile values are saved before the login post, so they stay stored
                // even if that post fails.
                SharedPreferencesHelper.getInstance().putData("nickname", weChatInfoInfoBean.getNickname());
                SharedPreferencesHelper.getInstance().putData("headurl", weChatInfoInfoBean.getHeadimgurl());
                SharedPreferencesHelper.getInstance().putData("lan", weChatInfoInfoBean.getLanguage());
                SharedPreferencesHelper.getInstance().putData("sex", weChatInfoInfoBean.getSex());
                SharedPreferencesHelper.getInstance().putData("country", weChatInfoInfoBean.getCountry());
                SharedPreferencesHelper.getInstance().putData("province", weChatInfoInfoBean.getProvince());
                SharedPreferencesHelper.getInstance().putData("city", weChatInfoInfoBean.getCity());
                GetWXLogin();
            }

            @Override
            public void fail(String error) {
                hideLoadView();
                Toast.makeText(LoginActivity2.this, "登陆错误,请重新登陆", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void complete() {

            }
        });
    }

    ///////////////////////登录
    private void GetWXLogin() { //访问接口
        //这里用okhttp做网络访问
        FormBody body = new FormBody.Builder()
                .add("access_token", getWeChatAccessTokenBean.getAccess_token())
                .add("openid", weChatInfoInfoBean.getOpenid())
                .add("app_code", "bsspqsy")
                .add("city", weChatInfoInfoBean.getCity())
                .add("headimgurl", weChatInfoInfoBean.getHeadimgurl())
                .add("nickname", weChatInfoInfoBean.getNickname())
                .add("province", weChatInfoInfoBean.getProvince())
                .add("sex", weChatInfoInfoBean.getSex() + "")
                .add("unionid", Objects.toString(weChatInfoInfoBean.getUnionid(), ""))
                .add("device_brand", Build.MANUFACTURER + "")
                .add("device_info", (new Gson().toJson(getDeviceInfos())) + "")
                .add("unionid", Objects.toString(weChatInfoInfoBean.getUnionid(), ""))
                .add("device_id", getAndroidID() + "")
                .build();
        // The form above sends the token, openid, profile, device brand, Android ID and the JSON
        // of getDeviceInfos as device_info; Objects.toString turns a null unionid into an empty
        // string.
        HttpUtil.basePost(this, Constants.BASE_REQUEST_URL + "/appapi/Account/BSWxLogin", body, new HttpUtil.HttpRequestCallback() {
            @Override
            public void success(String result) {
                // Hidden first, so the loading view goes away on every success reply; a null root
                // then leaves the screen with no message.
                hideLoadView();
                LoginFourRoot root = GsonUtils.fromJson(result, LoginFourRoot.class);
                if (root != null) {
                    // Status 200 stores the returned access token as "token" and replaces this
                    // screen with MainActivity; any other status shows the server message, where
                    // ""+ turns a null message into "null".
                    if (root.getStatus() == 200) {
                        SharedPreferencesHelper.getInstance().putData("token", root.getData().getAccessToken());
                        Intent intent = new Intent(LoginActivity2.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(LoginActivity2.this, ""+root.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void fail(String error) {
                hideLoadView();
                Toast.makeText(LoginActivity2.this, "登陆错误,请重新登陆", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void complete() {

            }
        });

    }

    public String getAndroidID() {
        return Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    ///////////////////////////利用反射获取设备信息
    public Map<String, String> getDeviceInfos() {
        // TreeMap keeps keys sorted, so the JSON built from this map lists them alphabetically.
        Map<String, String> infos = new TreeMap<String, String>();
        Field[] fields = Build.class.getDeclaredFields();
        try {
            // A package-info failure is logged and skipped, leaving only the Build entries.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                infos.put("packageName", pi.packageName);
                infos.put("versionName", pi.versionName);
                infos.put("versionCode", String.valueOf(pi.versionCode));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // For a static field the argument to get is ignored, so "" works; a non-static
                // field throws IllegalArgumentException and is skipped.
                infos.put(field.getName(), toString(field.get("")));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return infos;
    }

    /**
     * Turns a field value into text: null becomes "null", non-arrays use their own toString, and
     * arrays are printed element by element, e.g. a String[] of "arm64-v8a" and "armeabi-v7a"
     * gives "[arm64-v8a, armeabi-v7a]".
     */
    public static String toString(Object obj) {
        if (obj == null) {
            return "null";
        }
        if (!obj.getClass().isArray()) {
            return obj.toString();
        }
        if (obj instanceof boolean[]) {
            return Arrays.toString((boolean[]) obj);
        }
        if (obj instanceof byte[]) {
            return Arrays.toString((byte[]) obj);
        }
        if (obj instanceof char[]) {
            return Arrays.toString((char[]) obj);
        }
        if (obj instanceof short[]) {
            return Arrays.toString((short[]) obj);
        }
        if (obj instanceof int[]) {
            return Arrays.toString((int[]) obj);
        }
        if (obj instanceof long[]) {
            return Arrays.toString((long[]) obj);
        }
        if (obj instanceof float[]) {
            return Arrays.toString((float[]) obj);
        }
        if (obj instanceof double[]) {
            return Arrays.toString((double[]) obj);
        }
        // Covers every reference array, nested ones via deepToString; together with the eight
        // primitive checks above, this handles every Java array, so the final return is not
        // reached for any array.
        if (obj instanceof Object[]) {
            return Arrays.deepToString((Object[]) obj);
        }
        return "Couldn't find a correct type for the object";
    }

}
