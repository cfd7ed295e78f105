/*
 * Shows a web page from the url extra with JavaScript enabled, titled by the title extra, and
 * closes on the back button. Started with isUnregister true, it also shows a confirm button that
 * wipes the stored preferences and restarts the app on the login screen in a fresh task.
 */
package com.dallavex.ship.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dallavex.ship.BaseActivity;
import com.dallavex.ship.R;

/**
 * Shows the "url" page under the "title" bar. With isUnregister the confirm button clears the
 * stored login and opens the login screen.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.webview_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.webview_title)).setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        View confirm = findViewById(R.id.webview_confirm);
        if (getIntent().getBooleanExtra("isUnregister", false)) {
            confirm.setOnClickListener(this);
        } else {
            confirm.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.webview_back:
                finish();
                break;
            case R.id.webview_confirm:
                // clear drops every key in "wzsp", including select_isshow written by
                // DialogActivity, not only the login.
                getSharedPreferences("wzsp", MODE_PRIVATE).edit().clear().commit();
                Intent intent = new Intent(this, LoginActivity2.class);
                // NEW_TASK with CLEAR_TASK removes all existing activities, so back from the login
                // screen cannot return to earlier screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }
}
