/*
 * Shows an update notice built from intent extras and sends the user to the download link through
 * an ACTION_VIEW intent. A force extra of "1" hides the close button, ignores outside touches and
 * swallows back presses, which leaves the update button as the screen's only action.
 */
package com.dallavex.ship.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dallavex.ship.R;

/**
 * Update notice opened by MainActivity with the extras url, code, force and title. "立即更新" opens
 * url; a forced update ("1") offers no way to dismiss it.
 */
public class BanBenGengXinActivity extends AppCompatActivity {
    private boolean force;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banben);
        final String url = getIntent().getStringExtra("url");
        // Any other value, including a missing extra, makes the update optional.
        force = "1".equals(getIntent().getStringExtra("force"));
        ((TextView) findViewById(R.id.banben_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.banben_code)).setText("最新版本：" + getIntent().getExtras().get("code"));
        findViewById(R.id.banben_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is not finished here, so it is still shown when the user comes back
                // from the link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        View close = findViewById(R.id.banben_close);
        // Outside touches close the screen only when the update is optional.
        setFinishOnTouchOutside(!force);
        if (force) {
            close.setVisibility(View.GONE);
        } else {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (!force) {
            super.onBackPressed();
        }
    }
}
