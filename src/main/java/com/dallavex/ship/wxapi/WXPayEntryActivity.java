/*
 * Reuses WXEntryActivity's intent handling and overrides only onResp. A pay response maps ERR_OK,
 * ERR_USER_CANCEL and every other code to three different toasts, and only success broadcasts.
 */
package com.dallavex.ship.wxapi;

import android.content.Intent;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat pay result (WeChat hands it in as WXEntryActivity does). Success sends "com.wx.zf", which
 * closes UserCenterActivity.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                sendBroadcast(new Intent("com.wx.zf"));
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Toast.makeText(this, "支付已取消", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Every response finishes the screen, including a login response, which this subclass
        // never stores.
        finish();
    }
}
