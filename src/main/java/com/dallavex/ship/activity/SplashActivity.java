/*
 * Shows a start page in a WebView, then routes the user onward. If the stored select_isshow flag
 * is true, which is the default, DialogActivity is opened for a result; otherwise the route runs
 * after 1.5 seconds. Result code 100 from the dialog closes the splash, and any other result also
 * leads to the delayed route. The route starts BaseApplication.getShiPing on a background thread,
 * then opens MainActivity when a non-blank token is saved, or LoginActivity2 otherwise.
 */
package com.dallavex.ship.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.githang.statusbar.StatusBarCompat;
import com.dallavex.ship.BaseApplication;
import com.dallavex.ship.R;
import com.dallavex.ship.entity.Constants;
import com.dallavex.ship.util.SharedPreferencesHelper;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseSplashActivity{
    private FrameLayout mSplashContainer;
    private static final int AD_TIME_OUT = 3000;
    /**
     * Request code for DialogActivity, matched in onActivityResult.
     */
    public static final int AGREECODE = 272;
    @Override
    public void setLayout() {
        SharedPreferences prefs = getSharedPreferences("wzsp",MODE_PRIVATE);
        boolean select_isshow = prefs.getBoolean("select_isshow",true);
        if (select_isshow){
            startActivityForResult(new Intent(this,DialogActivity.class),AGREECODE);
        }else {
            delayToMain();
        }
    }

    @Override
    public String[] getPermissions() {
        return null;
    }

    @Override
    public void permissionResult(boolean isAllGranted) {
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qidong);
        mSplashContainer = findViewById(R.id.splash_container);

        StatusBarCompat.setStatusBarColor(SplashActivity.this, Color.parseColor("#FFFFFF"));

        WebView webview = findViewById(R.id.webview);
        WebSettings mSettings = webview.getSettings();
        mSettings.setDomStorageEnabled(true);
        mSettings.setJavaScriptEnabled(true);
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mSettings.setBlockNetworkImage(false);
        webview.loadUrl(Constants.BASE_REQUEST_URL + "/html/bsspqsy/start.html");

    }


    private void delayToMain() {
        // The timer cancels itself after its single run. The isFinishing check on the UI thread
        // keeps the route from starting once the splash is closing.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                runOnUiThread(() -> {
                    if (!isFinishing()) goToMainActivity();
                });
            }
        }, 1500);
    }
    private void goToMainActivity() {

        Runnable ship = new Runnable() {
            @Override
            public void run() {
                BaseApplication.getShiPing();
            }
        };
        new Thread(ship).start();
        String token = ""+ SharedPreferencesHelper.getInstance().getData("token","");
        // A token of only whitespace counts as empty and sends the user to login.
        if (token != null && !token.equals("") &&!token.trim().equals("")){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);

        }else{
            Intent intent = new Intent(this, LoginActivity2.class);
            startActivity(intent);
        }
        // Finishing in both branches removes the splash from the back stack.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case AGREECODE:
                switch (resultCode) {
                    // Code 100 ends the splash without routing on. A cancelled dialog (result 0)
                    // or any other code continues to the delayed route.
                    case 100:
                        finish();
                        break;
                    default:
                        delayToMain();
                        break;
                }
                break;
        }
    }
}
