/*
 * Tests the feeds page of MainActivity and its list fragments against StubServer. The first test
 * opens the feeds tab, visits each of three inner tabs and waits for each list's first page. It
 * taps a row and checks the video handed to the player, then pages, refreshes and taps a gallery
 * row on the first tab. feed hosts a single list fragment in a plain FragmentActivity. Later tests
 * use it to check that failed, malformed or empty pages leave refresh and paging working, and that
 * answers arriving after a fragment is removed are dropped.
 */
package com.dallavex.ship.fragment;

import static com.dallavex.ship.activity.MainActivityTest.answer;
import static com.dallavex.ship.activity.ShiPingZuoZheListActvityTest.pullDown;
import static com.dallavex.ship.activity.ShiPingZuoZheListActvityTest.rows;
import static com.dallavex.ship.activity.ShiPingZuoZheListActvityTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dallavex.ship.AppTestBase;
import com.dallavex.ship.R;
import com.dallavex.ship.activity.MainActivity;
import com.dallavex.ship.activity.ShiPingBoFangActivity;
import com.dallavex.ship.entity.ContentBean;
import com.dallavex.ship.server.StubServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The feeds page: three tabs of paged lists; a tapped row is resolved and played. */
public class TKFragmentTest extends AppTestBase {

    /**
     * Returns the first fragment of the type that already has a view, or null, so waits can poll
     * until a page is created.
     */
    private static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) if (type.isInstance(f) && f.getView() != null) return f;
        return null;
    }

    @Test
    public void feedsPageLoadMoreRefreshAndPlay() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pages = main.findViewById(R.id.main_viewapger);
        waitFor("feeds page", () -> pages.getAdapter().getCount() == 4);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.item_evaluate_self);
        waitFor("feeds fragment", () -> find(main.getSupportFragmentManager(), TKFragment.class) != null);
        Fragment tk = find(main.getSupportFragmentManager(), TKFragment.class);
        TabLayout tabs = tk.getView().findViewById(R.id.tl_my_order);

        String[] titles = {"推荐", "欧美", "日本"};
        Class<?>[] feeds = {TuiJianFragment.class, USAFragment.class, RIBenFragment.class};
        // First-page row counts in tab order. For the two shorter feeds, the page after the first
        // is empty.
        int[] firstPage = {50, 25, 20};
        String[] firstRow = {"Quick noodles", "Quick noodles", "夜の散歩"};
        ListView[] lists = new ListView[3];
        for (int i = 0; i < 3; i++) {
            int page = i;
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            tabs.getTabAt(i).select();
            waitFor(titles[i], () -> find(tk.getChildFragmentManager(), feeds[page]) != null);
            ListView list = lists[i] = find(tk.getChildFragmentManager(), feeds[i]).getView().findViewById(R.id.listview);
            // Rows arrive asynchronously, so each list is polled until its first page is complete.
            waitFor(titles[i] + " first page", () -> rows(list) == firstPage[page]);
            // The tapped row is resolved before the player starts. Its title gains the " #1"
            // suffix and its URL is the server's sample video.
            list.performItemClick(null, 0, 0);
            ContentBean video = (ContentBean) waitForStart(main, ShiPingBoFangActivity.class).getSerializableExtra("res");
            assertEquals(firstRow[i] + " #1", video.getText());
            assertEquals("https://api.example/media/sample.mp4", video.getVideo_info().getUrl());
            if (i > 0) {
                // A short feed: the next page is empty.
                ShadowToast.reset();
                scrollToEnd(list);
                waitFor(titles[i] + " end", () -> "已经加载完啦。没有数据啦".equals(toast()));
            }
        }
        // The last row resolved, from the third tab, reaches the resolve endpoint with its link
        // form-encoded as urlDouyin.
        assertEquals("urlDouyin=https%3A%2F%2Fwww.tiktok.com%2F%40tokyo_walk%2Fvideo%2F7320001",
                StubServer.lastQuery("/appapi/tiktok/GetVideoDouyinNew"));

        tabs.getTabAt(0).select();
        ListView all = lists[0];
        scrollToEnd(all);
        // On the first tab the second page takes the list from 50 to 60 rows. The next page is
        // empty, and pull-to-refresh goes back to the first 50.
        waitFor("second page", () -> rows(all) == 60);
        ShadowToast.reset();
        scrollToEnd(all);
        waitFor("end of feed", () -> "已经加载完啦。没有数据啦".equals(toast()));
        pullDown(all);
        waitFor("refreshed", () -> rows(all) == 50);
        // Row 1 is a gallery, which the feed refuses to play.
        all.performItemClick(null, 1, 0);
        waitFor("gallery toast", () -> "这是图集，不支持打开".equals(toast()));
    }

    private static ListView feed(FragmentActivity host, Fragment feed, int firstPage) {
        // commitNow adds the fragment synchronously so its view exists, and the helper then waits
        // for the given first-page size.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        ListView list = feed.getView().findViewById(R.id.listview);
        waitFor("first page", () -> rows(list) == firstPage);
        return list;
    }

    /**
     * Returns to the top and lets the main looper settle before scrolling to the end again, so
     * each retry begins a fresh scroll to the end.
     */
    private static void scrollAgain(ListView list) {
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        scrollToEnd(list);
    }

    @Test
    public void failedOrShortPagesLeaveRefreshAndPagingUsable() throws Exception {
        ListView list = feed(Robolectric.buildActivity(FragmentActivity.class).setup().get(), new UsaFragment3(), 50);
        String detail = "/appapi/tiktok/GetVideoDetail";
        // From here the detail endpoint answers 500 with no body, so both refresh and the next
        // page fail with the network error toast.
        StubServer.override(detail, ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        pullDown(list);
        waitFor("network error", () -> "网络错误".equals(toast()));
        // A failed refresh must still stop the spinner of the SwipeRefreshLayout that wraps the
        // list.
        assertFalse(((SwipeRefreshLayout) list.getParent()).isRefreshing());
        ShadowToast.reset();
        scrollToEnd(list);
        waitFor("network error", () -> "网络错误".equals(toast()));
        // A non-JSON answer gives the server-address toast, and Data with null rows counts as the
        // end of the feed.
        answer(detail, "not json");
        scrollAgain(list);
        waitFor("bad answer", () -> "服务器地址错误".equals(toast()));
        answer(detail, "{\"Data\":{\"rows\":null}}");
        scrollAgain(list);
        waitFor("end of feed", () -> "已经加载完啦。没有数据啦".equals(toast()));
    }

    @Test
    public void leavingBeforeAnAnswerComesDoesNothing() {
        // Each feed type is hosted, tapped and removed at once. The wait only needs the latest
        // dialog to stop showing, and the late answer must cause nothing else.
        Fragment[] feeds = {new TuiJianFragment(), new USAFragment(), new RIBenFragment(), new UsaFragment3()};
        int[] firstPage = {50, 25, 20, 50};
        for (int i = 0; i < feeds.length; i++) {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            feed(host, feeds[i], firstPage[i]).performItemClick(null, 0, 0);
            host.getSupportFragmentManager().beginTransaction().remove(feeds[i]).commitNow();
            waitFor(feeds[i].getClass().getSimpleName() + " answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // A failed first page that comes after leaving is dropped as well.
        StubServer.override("/appapi/tiktok/GetVideoDetail", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment feed = new UsaFragment3();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        // Removing right after adding means the failing first-page answer arrives after the view
        // is gone.
        host.getSupportFragmentManager().beginTransaction().remove(feed).commitNow();
        waitFor("page answer", () -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
