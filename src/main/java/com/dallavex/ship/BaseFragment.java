/*
 * Lets a fragment show and hide a modal loading dialog, built from its host activity on first use
 * and reused afterwards.
 */
package com.dallavex.ship;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Base page with its own loading dialog, since its host activity need not be a BaseActivity.
 */
public class BaseFragment extends Fragment {
    private Dialog loadDialog;
    private TextView loadText;

    public void showLoadView(String text) {
        // A detached fragment has no activity to build the dialog on, so the call does nothing.
        if (getActivity() == null) {
            return;
        }
        if (loadDialog == null) {
            loadText = new TextView(getActivity());
            loadText.setPadding(60, 40, 60, 40);
            loadDialog = new Dialog(getActivity());
            loadDialog.setContentView(loadText);
            // Not cancelable: only hideLoadView dismisses it.
            loadDialog.setCancelable(false);
        }
        loadText.setText(text);
        loadDialog.show();
    }

    public void hideLoadView() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }
}
