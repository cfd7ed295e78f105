/*
 * Lets the user accept or refuse the terms before using the app, and the starting activity reads
 * the choice from the result code. The two link buttons open WebViewActivity on top of this
 * dialog, which stays open beneath them.
 */
package com.dallavex.ship.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dallavex.ship.R;
import com.dallavex.ship.entity.Constants;

/**
 * First-launch agreement. Agreeing stores select_isshow=false and returns RESULT_OK; disagreeing
 * returns 100, which closes the splash.
 */
public class DialogActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // Without this, a touch outside would finish with RESULT_CANCELED, which is neither
        // agreeing nor disagreeing.
        setFinishOnTouchOutside(false);
        findViewById(R.id.dialog_agree).setOnClickListener(this);
        findViewById(R.id.dialog_disagree).setOnClickListener(this);
        findViewById(R.id.dialog_xieyi).setOnClickListener(this);
        findViewById(R.id.dialog_yinsi).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_agree:
                // commit writes synchronously, so the flag is stored before the caller sees
                // RESULT_OK.
                getSharedPreferences("wzsp", MODE_PRIVATE).edit().putBoolean("select_isshow", false).commit();
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.dialog_disagree:
                setResult(100);
                finish();
                break;
            case R.id.dialog_xieyi:
                openPage("/html/bsspqsy/userAgreement.html", "用户协议");
                break;
            case R.id.dialog_yinsi:
                openPage("/html/bsspqsy/privacyPolicy.html", "隐私政策");
                break;
        }
    }

    private void openPage(String path, String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        // The path is appended directly to the server root, so it has to begin with a slash.
        intent.putExtra("url", Constants.BASE_REQUEST_URL + path);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
