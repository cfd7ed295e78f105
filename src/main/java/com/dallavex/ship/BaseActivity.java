/*
 * Gives each screen that extends it a context field set in onCreate, a modal loading dialog shared
 * by showLoadView and hideLoadView, and a BigDecimal division helper. The dialog and its text view
 * are built on the first showLoadView and reused afterwards, so later calls only swap the message.
 */
package com.dallavex.ship;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dallavex.ship.util.SeachUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Base screen: a loading dialog whose message view is loadMessageView, the download folder and a
 * division helper.
 */
public class BaseActivity extends AppCompatActivity {
    public static final String WX_SYS_PATH3 = SeachUtils.WX_SYS_PATH3;
    protected Context context;
    protected TextView loadMessageView;
    private Dialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, so context is null until a subclass's onCreate has called super.
        context = this;
    }

    public void showLoadView(String text) {
        if (loadDialog == null) {
            loadMessageView = new TextView(this);
            loadMessageView.setPadding(60, 40, 60, 40);
            loadDialog = new Dialog(this);
            loadDialog.setContentView(loadMessageView);
            // Not cancelable, so back presses leave it up and only hideLoadView removes it.
            loadDialog.setCancelable(false);
        }
        loadMessageView.setText(text);
        loadDialog.show();
    }

    public void hideLoadView() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * v1 / v2 rounded half up to scale decimals, e.g. div(38, 100, 2) gives 0.38.
     */
    public double div(double v1, double v2, int scale) {
        // A v2 of 0 makes divide throw ArithmeticException instead of returning infinity.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
