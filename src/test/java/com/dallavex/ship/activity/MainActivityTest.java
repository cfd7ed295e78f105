/*
 * Checks what MainActivity does with two server answers. It posts its version to the edition
 * endpoint and opens BanBenGengXinActivity when a newer one comes back. It also builds its tab
 * pages from the TikTok display flag. Default answers come from StubServer. answer replaces one
 * path's response, and AppTestBase clears the replacements after each test. updateScreen, shared
 * by both update tests, waits for the main screen to start the update screen, checks the request
 * and url, then builds that screen from the intent.
 */
package com.dallavex.ship.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dallavex.ship.AppTestBase;
import com.dallavex.ship.R;
import com.dallavex.ship.adapter.CommonPagerAdapter;
import com.dallavex.ship.fragment.MyFragment;
import com.dallavex.ship.fragment.TKFragment;
import com.dallavex.ship.server.StubServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;

/** The main screen: the update notice and the pages of the bottom tabs. */
public class MainActivityTest extends AppTestBase {
    private static final String APK = "https://api.example/media/sample.mp4";

    /** The server answers json on that path for the rest of the test. */
    public static void answer(String path, String json) {
        StubServer.override(path, ex -> {
            // The length is counted in UTF-8 bytes, not chars, because Chinese text in a body
            // takes more bytes than characters. Closing the exchange ends the response.
            byte[] b = json.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
    }

    private static BanBenGengXinActivity updateScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent update = waitForStart(main, BanBenGengXinActivity.class);
        // lastBody returns the form body the server last received. The app reports version 1, and
        // the default answer's version 2, shown below, counts as newer.
        assertEquals("version_num=1&device_type=android&app_code=bsspqsy", StubServer.lastBody("/appapi/Tiktok/GetEditionContent"));
        assertEquals(APK, update.getStringExtra("url"));
        return Robolectric.buildActivity(BanBenGengXinActivity.class, update).setup().get();
    }

    @Test
    public void newerVersionOpensUpdateScreen() {
        BanBenGengXinActivity screen = updateScreen();
        assertEquals("最新版本：2", ((TextView) screen.findViewById(R.id.banben_code)).getText().toString());
        assertEquals("1. 解析更快\n2. 修复已知问题", ((TextView) screen.findViewById(R.id.banben_title)).getText().toString());
        screen.findViewById(R.id.banben_update).performClick();
        // Update hands the apk url to ACTION_VIEW rather than downloading it in the app.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(APK, view.getDataString());
        screen.findViewById(R.id.banben_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() {
        // is_force "1" makes the update screen hide its close button and ignore back.
        answer("/appapi/Tiktok/GetEditionContent", "{\"code\":200,\"msg\":\"ok\",\"is_force\":\"1\",\"file_path\":\"" + APK
                + "\",\"version_num\":\"3\",\"ver_content\":\"必须更新\"}");
        BanBenGengXinActivity screen = updateScreen();
        assertEquals(View.GONE, screen.findViewById(R.id.banben_close).getVisibility());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void tiktokShownGivesFourPagesAndTabsFollowPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.main_viewapger);
        BottomNavigationView nav = main.findViewById(R.id.bottomNavigation);
        // The page count depends on an asynchronous answer, so the test waits until the pager has
        // four pages.
        waitFor("four pages", () -> pager.getAdapter().getCount() == 4);
        assertEquals(View.VISIBLE, nav.findViewById(R.id.item_evaluate_self).getVisibility());
        // Tabs and pages follow each other both ways: the third tab selects page 2, and moving to
        // page 3 selects the last tab.
        nav.setSelectedItemId(R.id.item_evaluate_self);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((CommonPagerAdapter) pager.getAdapter()).getItem(2) instanceof TKFragment);
        pager.setCurrentItem(3);
        assertEquals(R.id.item_evaluate_other, nav.getSelectedItemId());
    }

    @Test
    public void tiktokHiddenGivesThreePagesWithoutItsTab() {
        // display "0" hides the TikTok tab and its page.
        answer("/appapi/Tiktok/GetShowTikTokContent", "{\"display\":\"0\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.main_viewapger);
        BottomNavigationView nav = main.findViewById(R.id.bottomNavigation);
        // With that tab gone, indexes shift. item_evaluate_other now maps to page 2, which holds
        // MyFragment, and page 1 maps back to item_evaluate_jilu.
        waitFor("TikTok tab removed", () -> nav.getMenu().size() == 3);
        assertNull(nav.getMenu().findItem(R.id.item_evaluate_self));
        assertEquals(3, pager.getAdapter().getCount());
        nav.setSelectedItemId(R.id.item_evaluate_other);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((CommonPagerAdapter) pager.getAdapter()).getItem(2) instanceof MyFragment);
        pager.setCurrentItem(1);
        assertEquals(R.id.item_evaluate_jilu, nav.getSelectedItemId());
    }
}
