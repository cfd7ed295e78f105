/*
 * Follows a user link from the home screen to the author video list, then exercises paging, item
 * taps and pull-to-refresh against the stub server. Touch input is synthesised. drag sends one
 * slow, full-height gesture, and scrollToEnd repeats it until the footer is visible. pullDown
 * drags from the top and then ends the spinner's animation by reflection so the refresh listener
 * runs. rows leaves the footer out, which is how page sizes are compared.
 */
package com.dallavex.ship.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavex.ship.AppTestBase;
import com.dallavex.ship.R;
import com.dallavex.ship.entity.ContentBean;
import com.dallavex.ship.fragment.HouseFragmentTest;
import com.dallavex.ship.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.time.Duration;

/** The author button opens the author's videos: paged, refreshable, each row playable. */
public class ShiPingZuoZheListActvityTest extends AppTestBase {

    /** Rows of the list, without the "load more" footer. */
    public static int rows(ListView list) {
        // For example, 3 items plus the footer give a count of 4 and 3 rows.
        return list.getCount() - list.getFooterViewsCount();
    }

    /** A slow drag by the whole height of the view, up (-1) or down (1), ending at rest. */
    private static void drag(View v, int direction) {
        long t = SystemClock.uptimeMillis();
        // The drag starts 20 px inside the edge and moves height minus 40: for a 1000 px view
        // dragged down, y goes from 20 to 980; dragged up, from 980 to 20.
        float x = v.getWidth() / 2f, y = direction > 0 ? 20 : v.getHeight() - 20, dy = direction * (v.getHeight() - 40);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart spread the distance evenly.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        // The up event comes 500 ms after the last move, so the gesture ends with no velocity and
        // the list does not fling.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Drags the list (through its pull-to-refresh parent) up to its last item; waits out the load delay. */
    public static void scrollToEnd(ListView list) {
        // getCount includes the footer, so this stops once the footer is on screen; the 100-drag
        // cap ends the loop if the list never gets there.
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag((View) list.getParent(), -1);
        }
        // 150 ms of looper time lets the delayed load of the next page run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    /**
     * Back to the top and a pull down on the list's pull-to-refresh parent. The layout calls its
     * listener when the spinner's animation ends (View.onAnimationEnd), which Robolectric's
     * animation runner never calls, so the test ends it.
     */
    public static void pullDown(ListView list) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // The list must sit at its first row; otherwise the downward drag would scroll the list
        // instead of reaching the refresh layout.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(swipe, 1);
        assertTrue(swipe.isRefreshing());
        // Every child other than the list is treated as the spinner, and ending its animation
        // makes the layout call its refresh listener.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            View spinner = swipe.getChildAt(i);
            if (spinner != list) {
                Method end = spinner.getClass().getMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(spinner);
            }
        }
    }

    @Test
    public void authorVideosPageRefreshAndPlay() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A user link submitted on the home screen opens the author list with the author's details
        // as extras.
        HouseFragmentTest.submit(HouseFragmentTest.home(main), R.id.house_sumbit2, "https://v.example/user/maker01");
        Intent open = waitForStart(main, ShiPingZuoZheListActvity.class);
        assertEquals("douyin", open.getStringExtra("platform"));
        assertEquals("maker01", open.getStringExtra("uid"));
        assertEquals("小厨房", open.getStringExtra("name"));
        assertEquals("https://api.example/media/avatar-1.png", open.getStringExtra("avatar"));

        ShiPingZuoZheListActvity author = Robolectric.buildActivity(ShiPingZuoZheListActvity.class, open).setup().get();
        ListView list = author.findViewById(R.id.listview);
        // The first page holds 3 rows, and children exist only once the list has been laid out.
        waitFor("first page", () -> rows(list) == 3 && list.getChildCount() > 0);
        assertEquals("小厨房第一期", ((TextView) list.getChildAt(0).findViewById(R.id.usa_item_title)).getText().toString());
        assertEquals("小厨房", ((TextView) list.getChildAt(0).findViewById(R.id.usa_item_name)).getText().toString());

        // Row 0 carries its own video url, which the tap passes straight through.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ContentBean direct = (ContentBean) waitForStart(author, ShiPingBoFangActivity.class).getSerializableExtra("res");
        assertEquals("https://api.example/media/sample.mp4", direct.getVideo_info().getUrl());
        assertEquals("小厨房第一期", direct.getText());
        // Row 2 is clicked by position only; its video is resolved through the server, whose query
        // carries the row's share link in url-encoded form.
        list.performItemClick(null, 2, 0);
        ContentBean resolved = (ContentBean) waitForStart(author, ShiPingBoFangActivity.class).getSerializableExtra("res");
        assertEquals("小厨房第三期", resolved.getText());
        assertTrue(StubServer.lastQuery("/appapi/Tiktok/GetVideoForChinaVer").endsWith("&url=https%3A%2F%2Fv.example%2Fs%2Fmaker01-v3"));

        scrollToEnd(list);
        waitFor("second page", () -> rows(list) == 6);
        // After the 3-row first page, the second request begins with cursor=3.
        assertTrue(StubServer.lastBody("/appapi/tiktok/GetAuthorVideoList").startsWith("cursor=3&"));
        scrollToEnd(list);
        // The third page adds 1 row and removes the footer, which marks the end of the list.
        waitFor("last page", () -> rows(list) == 7 && list.getFooterViewsCount() == 0);

        pullDown(list);
        waitFor("refreshed", () -> rows(list) == 3);
        // The refresh request carries no cursor, so the list starts again at 3 rows.
        assertEquals("uid=maker01&platform=douyin", StubServer.lastBody("/appapi/tiktok/GetAuthorVideoList"));
    }
}
