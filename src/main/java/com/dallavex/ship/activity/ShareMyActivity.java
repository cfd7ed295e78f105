/*
 * Share panel that closes on its close button and otherwise shares a web page to one of two WeChat
 * targets through WxShareUtils. The link and description come from the launching intent's "url2"
 * and "content" extras, the title is the app name, and the ship_logo bitmap serves as the
 * thumbnail.
 */
package com.dallavex.ship.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.dallavex.ship.BaseApplication;
import com.dallavex.ship.R;
import com.dallavex.ship.util.WxShareUtils;

public class ShareMyActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_share_wx);
       initView();
    }

    private void initView(){
        findViewById(R.id.my_share_close).setOnClickListener(this);
        findViewById(R.id.my_share_wx).setOnClickListener(this);
        findViewById(R.id.my_share_pyq).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // The logo is decoded on every click, including close, before the view id is checked.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ship_logo);
        switch (v.getId()){
            case R.id.my_share_close:
                finish();
                break;
            case R.id.my_share_wx:
                //微信好友
                WxShareUtils.shareWeb(this, BaseApplication.APP_ID, getIntent().getStringExtra("url2"), getResources().getString(R.string.app_name),getIntent().getStringExtra("content"), bmp, false);

                break;
            case R.id.my_share_pyq:
                //微信朋友圈
                WxShareUtils.shareWeb(this, BaseApplication.APP_ID, getIntent().getStringExtra("url2"), getResources().getString(R.string.app_name),getIntent().getStringExtra("content"), bmp, true);
                break;
        }
    }
}
