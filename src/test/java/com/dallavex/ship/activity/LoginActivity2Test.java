/*
 * Drives the WeChat login screen under Robolectric. Each test clears the "wzsp" preferences and
 * builds a fresh LoginActivity2. It then plays WeChat's part by handing a SendAuth.Resp straight
 * to a real WXEntryActivity. The stored code and broadcast from that callback move the login
 * screen on, so the tests wait on the main looper for the server exchange before checking toasts,
 * the stored token and whether the screen closed. Server answers come from StubServer, replaced
 * per test through MainActivityTest.answer.
 */
package com.dallavex.ship.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dallavex.ship.AppTestBase;
import com.dallavex.ship.R;
import com.dallavex.ship.fragment.MyFragment;
import com.dallavex.ship.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** WeChat login: agreement tick, the SDK request, and WeChat's callback through the server to the main screen. */
public class LoginActivity2Test extends AppTestBase {
    private LoginActivity2 login;

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("wzsp", Context.MODE_PRIVATE);
    }

    /** What WeChat hands back after the user answers the SendAuth request. */
    private static void weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        entry.onResp(resp);
        // onResp ends in finish for every response, so this holds for granted and refused answers
        // alike.
        assertTrue(entry.isFinishing());
    }

    @Before
    public void open() {
        // Clearing first keeps user_code, token or nickname from an earlier test out of this
        // test's checks.
        prefs().edit().clear().commit();
        login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
    }

    @Test
    public void loginNeedsTheTickThenAsksWeChat() {
        // Without the tick, submit only toasts. After ticking, the request reaches the install
        // check, which finds no WeChat client under Robolectric.
        login.findViewById(R.id.login_sumbit).performClick();
        assertEquals("请先勾选协议", toast());
        login.findViewById(R.id.login_select).performClick();
        login.findViewById(R.id.login_sumbit).performClick();
        assertEquals("您的设备未安装微信客户端", toast());
    }

    @Test
    public void linksOpenTheAgreementPages() {
        login.findViewById(R.id.login_xieyi).performClick();
        // getNextStartedActivity removes the intent it returns, so the later lookup sees only the
        // privacy link's start.
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals("https://api.example/html/bsspqsy/userAgreement.html", page.getStringExtra("url"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.webview_title)).getText().toString());
        // The WebView shadow records the last loaded URL, showing the page loads exactly the url
        // extra it was given.
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        login.findViewById(R.id.login_yinsi).performClick();
        page = shadowOf(login).getNextStartedActivity();
        assertEquals("https://api.example/html/bsspqsy/privacyPolicy.html", page.getStringExtra("url"));
    }

    @Test
    public void weChatCallbackLogsInAndTheNicknameShowsOnMyPage() {
        // The stored code triggers the broadcast path: the login screen exchanges the code with
        // the stub server, saves the token the stub returns for it, opens MainActivity and
        // finishes.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wxcode-alice");
        assertEquals("wxcode-alice", prefs().getString("user_code", ""));
        waitForStart(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("apptoken-openid-alice", prefs().getString("token", ""));

        // MyFragment, hosted on its own, shows the nickname the login saved from the stub's user
        // info.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commitNow();
        assertEquals("阿丽", ((TextView) host.findViewById(R.id.my_name)).getText().toString());
    }

    @Test
    public void weChatErrorAnswerForTheUserShowsAnErrorAndStoresNoName() {
        // Only the user-info path is overridden, so the failure comes after the code has been
        // exchanged and no nickname is saved.
        MainActivityTest.answer("/sns/userinfo", "{\"errcode\":42001,\"errmsg\":\"access_token expired\"}");
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wxcode-alice");
        // The server work runs off the main thread and posts back, so the toast is awaited instead
        // of read at once.
        waitFor("login error", () -> "登陆错误,请重新登陆".equals(toast()));
        assertFalse(prefs().contains("nickname"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void refusedOrUnknownCodeDoesNotLogIn() {
        // A denied answer stores no code, so nothing follows from it.
        weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, "wxcode-alice");
        assertEquals("", prefs().getString("user_code", ""));
        // An accepted but unknown code gets a different toast from the user-info failure, and it
        // leaves no token and keeps the screen open.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wxcode-nobody");
        waitFor("login error", () -> "登陆错误哦".equals(toast()));
        assertEquals("", prefs().getString("token", ""));
        assertFalse(login.isFinishing());
    }
}
