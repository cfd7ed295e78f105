/*
 * Shows the text passed in the "content" extra as a popup and closes when the close control is
 * tapped.
 */
package com.dallavex.ship.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dallavex.ship.R;

public class TanChuangShuoMingActivity extends Activity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taocan_shuoming);
        initView();
    }
    private void initView(){
        findViewById(R.id.my_share_close).setOnClickListener(this);
        TextView content = findViewById(R.id.tanchuang_content);
        // If the extra is missing, setText receives null and the TextView shows empty text.
        content.setText(getIntent().getStringExtra("content"));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.my_share_close:
                finish();
                break;
        }
    }
}
