/*
 * Tests the profile page hosted alone in a FragmentActivity, with login state kept in the "wzsp"
 * preferences and server answers replaced where needed through MainActivityTest.answer. show adds
 * the page and waits for the membership line, which the server fills in. open clicks an entry,
 * checks which screen started and returns its intent. The tests cover a guest with the full server
 * menu whose login is announced by broadcast, a member whose status, avatar and one-entry menu
 * come from the stubbed answers, and unregister and logout, both of which empty the preferences.
 */
package com.dallavex.ship.fragment;

import static com.dallavex.ship.activity.MainActivityTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dallavex.ship.AppTestBase;
import com.dallavex.ship.R;
import com.dallavex.ship.activity.LoginActivity2;
import com.dallavex.ship.activity.ShareMyActivity;
import com.dallavex.ship.activity.UserCenterActivity;
import com.dallavex.ship.activity.WebViewActivity;
import com.dallavex.ship.entity.PhoneInfoUtils;
import com.dallavex.ship.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The "me" page: header, membership line, server menu and what each entry opens. */
public class MyFragmentTest extends AppTestBase {
    /**
     * Base of the help pages that the menu entries open.
     */
    private static final String PAGES = "https://api.example/html/bsspqsy/";
    private FragmentActivity host;

    /**
     * The page reads nickname, headurl and token from this file, so tests seed or clear it before
     * show.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("wzsp", Context.MODE_PRIVATE);
    }

    private void show() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commitNow();
        // The line stays empty until the VIP check answers, so this wait means the first server
        // answer has been applied.
        waitFor("VIP line", () -> !text(R.id.my_iphone).isEmpty());
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's getNextStartedActivity takes the next recorded start, so each call checks the
     * screen that this click started.
     */
    private Intent open(int id, Class<?> screen) {
        host.findViewById(id).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void guestSeesTheServerMenuAndItsPagesThenLogsIn() {
        // Cleared so that nothing left from an earlier test logs the user in.
        prefs().edit().clear().commit();
        show();
        assertEquals("游客", text(R.id.my_name));
        assertEquals("开通会员", text(R.id.my_iphone));
        waitFor("menu", () -> host.findViewById(R.id.my_tuichu).getVisibility() == View.VISIBLE);
        for (int id : new int[]{R.id.my_kefu, R.id.my_share, R.id.my_xieyi, R.id.my_yinsi, R.id.my_shouce}) {
            assertEquals(View.VISIBLE, host.findViewById(id).getVisibility());
        }
        // As a guest, both the login and the membership entries lead to the membership screen.
        open(R.id.my_login, UserCenterActivity.class);
        open(R.id.my_huiyuan, UserCenterActivity.class);
        assertEquals(PAGES + "privacyPolicy.html", open(R.id.my_yinsi, WebViewActivity.class).getStringExtra("url"));

        Intent share = open(R.id.my_share, ShareMyActivity.class);
        // The share link carries the device's Android id as its code.
        assertEquals(PAGES + "download.html?code=" + PhoneInfoUtils.getAndroidId(host), share.getStringExtra("url2"));
        assertEquals("推荐一个好用的视频去水印工具", share.getStringExtra("content"));
        ShareMyActivity sharePage = Robolectric.buildActivity(ShareMyActivity.class, share).setup().get();
        sharePage.findViewById(R.id.my_share_wx).performClick();
        sharePage.findViewById(R.id.my_share_pyq).performClick();
        // Both WeChat share buttons toast because the client is missing: two toasts, the latest
        // being the missing-client message.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("您的设备未安装微信客户端", toast());

        // A login stores the plain name; the main screen's resume then tells this page.
        prefs().edit().putString("nickname", "阿丽").commit();
        // A broadcast with this action makes the page read the nickname again.
        host.sendBroadcast(new Intent("com.dallavex.myfragment"));
        waitFor("name after login", () -> "阿丽".equals(text(R.id.my_name)));
    }

    @Test
    public void memberSeesNameAvatarExpiryAndOnlyListedEntries() {
        prefs().edit().putString("nickname", "阿丽").putString("headurl", "https://api.example/media/head-1.png")
                .putString("token", "apptoken-openid-alice").commit();
        // Replaced before show, so the page sees a VIP with an end date and a menu holding only
        // the customer service entry.
        answer("/appapi/Mine/BSCheckUserVIPV2", "{\"Status\":200,\"Message\":\"ok\",\"Data\":{\"isUserVip\":true,\"vip_endTime\":\"2030-01-01\"}}");
        answer("/appapi/home/GetMineMenuList", "{\"Status\":200,\"Message\":\"ok\",\"Data\":{\"menu\":["
                + "{\"title\":\"联系客服\",\"href\":\"" + PAGES + "help.html\",\"remark\":\"\"}]}}");
        show();
        assertEquals("阿丽", text(R.id.my_name));
        assertEquals("超级会员：2030-01-01后到期", text(R.id.my_iphone));
        // The token stored in the preferences is sent as the token header of the VIP check.
        assertEquals("apptoken-openid-alice", StubServer.lastHeader("/appapi/Mine/BSCheckUserVIPV2", "token"));
        ImageView avatar = host.findViewById(R.id.my_logo);
        // The avatar comes from headurl and loads asynchronously, so the test waits until a bitmap
        // with the expected pixel is set.
        waitFor("avatar", () -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(1, 1) == 0xFF999999);
        waitFor("menu", () -> host.findViewById(R.id.my_kefu).getVisibility() == View.VISIBLE);
        // Entries missing from the server's menu stay hidden, logout included.
        for (int id : new int[]{R.id.my_share, R.id.my_xieyi, R.id.my_yinsi, R.id.my_shouce, R.id.my_tuichu}) {
            assertEquals(View.GONE, host.findViewById(id).getVisibility());
        }
        assertEquals(PAGES + "help.html", open(R.id.my_kefu, WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void unregisterAndLogoutClearTheLogin() {
        prefs().edit().putString("nickname", "阿丽").putString("token", "apptoken-openid-alice").commit();
        show();
        Intent unregister = open(R.id.my_unregister, WebViewActivity.class);
        assertTrue(unregister.getBooleanExtra("isUnregister", false));
        // Confirming on the unregister page starts the login screen and wipes every preference.
        WebViewActivity confirm = Robolectric.buildActivity(WebViewActivity.class, unregister).setup().get();
        confirm.findViewById(R.id.webview_confirm).performClick();
        assertEquals(LoginActivity2.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().getAll().isEmpty());

        prefs().edit().putString("token", "apptoken-openid-alice").commit();
        waitFor("menu", () -> host.findViewById(R.id.my_tuichu).getVisibility() == View.VISIBLE);
        // Logout clears the preferences again, starts the login screen and finishes the host.
        open(R.id.my_tuichu, LoginActivity2.class);
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(host.isFinishing());
    }
}
