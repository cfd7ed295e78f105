/*
 * Receives results that the WeChat SDK delivers by intent. onCreate and onNewIntent pass each
 * intent to IWXAPI.handleIntent, which calls back onReq or onResp on this activity. Only an
 * accepted SendAuth response writes the returned code and broadcasts. Every callback ends in
 * finish, and an intent the SDK can't handle finishes the screen at once.
 */
package com.dallavex.ship.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dallavex.ship.BaseApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat calls this after SendAuth. A granted login stores the code as "user_code" in "wzsp" and
 * sends "com.cb.logina2", which LoginActivity2 waits for.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, BaseApplication.APP_ID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent when an existing instance is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types, and any errCode besides ERR_OK such as a denial, store nothing and
        // send nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // commit writes synchronously, so the code is saved before the broadcast's receiver
            // can read it.
            getSharedPreferences("wzsp", MODE_PRIVATE).edit().putString("user_code", ((SendAuth.Resp) resp).code).commit();
            sendBroadcast(new Intent("com.cb.logina2"));
        }
        finish();
    }
}
