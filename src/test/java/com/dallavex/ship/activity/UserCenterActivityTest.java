/*
 * Drives the membership screen with Robolectric against StubServer. It waits for three products in
 * a three-column grid and moves the selection between two of them. It then checks that pressing
 * pay posts the selected product's id to the WeChat pay endpoint. A helper feeds a pay result
 * straight into the WeChat callback activity and runs the main looper so the membership screen can
 * react, and only ERR_OK is expected to close it. A last test opens the plan note screen with its
 * text in the intent and closes it.
 */
package com.dallavex.ship.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dallavex.ship.AppTestBase;
import com.dallavex.ship.R;
import com.dallavex.ship.adapter.PricesetAdapter;
import com.dallavex.ship.server.StubServer;
import com.dallavex.ship.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Membership: the server's products, one selected, WeChat pay and its result. */
public class UserCenterActivityTest extends AppTestBase {

    /**
     * Builds the WeChat callback activity, hands it a PayResp with the given code and checks that
     * it finishes itself. Idling the main looper afterwards lets whatever the callback posted
     * reach the membership screen before the caller checks toasts or finishing.
     */
    private static void weChatPayAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void payAsksWeChatForTheSelectedProduct() {
        UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.price_recyleview);
        PricesetAdapter adapter = (PricesetAdapter) list.getAdapter();
        // The grid is filled asynchronously from the server, so the test polls until three row
        // views exist instead of asserting right after setup.
        waitFor("products", () -> list.getChildCount() == 3);
        assertEquals(3, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("月度会员", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("18", ((TextView) list.getChildAt(0).findViewById(R.id.price)).getText().toString());

        // Clicking row 2 and then row 1 shows that selection is exclusive: the later click must
        // clear the earlier one, which the two checks on the adapter's items confirm.
        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.getData().get(1).isSelected());
        assertFalse(adapter.getData().get(2).isSelected());

        // WeChat is not installed here, so the pay attempt ends in the install toast. The server
        // request still went out first, its body must carry product_id 2 for the item at index 1,
        // and the screen stays open.
        screen.findViewById(R.id.btn_pay).performClick();
        waitFor("WeChat pay", () -> "请先安装微信APP".equals(toast()));
        assertTrue(StubServer.lastBody("/api/WechatPay/Index").contains("\"product_id\":2"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void onlyASuccessfulPayResultClosesTheScreen() {
        UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // A cancel result must leave the screen open, and only the later success closes it, so
        // these two calls must come in this order.
        weChatPayAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付已取消", toast());
        assertFalse(screen.isFinishing());
        weChatPayAnswers(BaseResp.ErrCode.ERR_OK);
        assertEquals("支付成功", toast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void planNoteShowsItsTextAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TanChuangShuoMingActivity.class).putExtra("content", "会员可无限次解析");
        TanChuangShuoMingActivity note = Robolectric.buildActivity(TanChuangShuoMingActivity.class, intent).setup().get();
        assertEquals("会员可无限次解析", ((TextView) note.findViewById(R.id.tanchuang_content)).getText().toString());
        note.findViewById(R.id.my_share_close).performClick();
        assertTrue(note.isFinishing());
    }
}
