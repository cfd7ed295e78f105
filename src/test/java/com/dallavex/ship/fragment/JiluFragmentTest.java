/*
 * Tests the download-history page hosted alone in a plain FragmentActivity, with rows put straight
 * into the VideoParse table through DaoUtils. record inserts a row and creates its file under the
 * app's external files dir only when asked. The page is expected to list only rows whose file
 * exists, newest first, and to delete from the table the rows that have no file. Selecting toggles
 * a per-row icon, delete removes the selected rows and their files and reloads, and tapping a row
 * opens the player with the saved record. The last test holds the DaoUtils class lock while the
 * page is added and removed, so the page's load runs after the page is gone.
 */
package com.dallavex.ship.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dallavex.ship.AppTestBase;
import com.dallavex.ship.R;
import com.dallavex.ship.activity.ShiPingBoFangActivity;
import com.dallavex.ship.db.DaoUtils;
import com.dallavex.ship.db.VideoParse;
import com.dallavex.ship.db.VideoParseDao;
import com.dallavex.ship.entity.ContentBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The "已下载" history: saved videos whose file still exists, selection, delete, reopening in the player. */
public class JiluFragmentTest extends AppTestBase {

    /**
     * Set by show so tests can read the host's started intents and remove the fragment again.
     */
    private FragmentActivity host;
    private JiluFragment fragment;

    private View show() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new JiluFragment();
        // commitNow adds the fragment synchronously, so its view exists when show returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /**
     * The file path goes in as the last constructor argument, and the tests read it back through
     * getVideoCover to check the file. With fileExists false the path points at nothing.
     */
    private static VideoParse record(String name, boolean fileExists) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name + ".mp4");
        if (fileExists) {
            assertTrue(file.createNewFile());
        }
        VideoParse v = new VideoParse(null, name, "https://api.example/media/" + name + ".mp4", "douyin", file.getAbsolutePath());
        DaoUtils.instance().getVideoParseDao().insert(v);
        return v;
    }

    /**
     * Reads names in ascending id order, which shows which rows are still stored.
     */
    private static List<String> namesInTable() {
        List<String> names = new ArrayList<>();
        for (VideoParse v : DaoUtils.instance().getVideoParseDao().queryBuilder().orderAsc(VideoParseDao.Properties.Id).list()) {
            names.add(v.getVideoName());
        }
        return names;
    }

    /**
     * Rebuilds the list's child views before reading, then returns the resource id the select
     * icon's drawable was created from.
     */
    private static int icon(ListView list, int row) {
        shadowOf(list).populateItems();
        ImageView select = list.getChildAt(row).findViewById(R.id.ship_select);
        return shadowOf(select.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void emptyHistoryShowsNothingToDelete() {
        View view = show();
        // With no rows the page shows its empty notice, and delete only toasts.
        waitFor("empty notice", () -> view.findViewById(R.id.weixin_zanwu).getVisibility() == View.VISIBLE);
        view.findViewById(R.id.more_setting).performClick();
        assertEquals("没有数据可以删除哦，快去获取数据吧", toast());
    }

    @Test
    public void listsSavedVideosNewestFirstDeletesSelectedAndReopensThem() throws Exception {
        VideoParse first = record("first", true);
        record("gone", false);
        VideoParse last = record("last", true);
        View view = show();
        ListView list = view.findViewById(R.id.image_fragment);
        waitFor("list", () -> list.getAdapter() != null);
        // Three rows were inserted but "gone" has no file, so two are listed, with the last
        // inserted on top. The table now holds only first and last, so the page deleted the
        // fileless row.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        assertEquals("last", ((TextView) list.getChildAt(0).findViewById(R.id.ship_title)).getText().toString());
        assertEquals(Arrays.asList("first", "last"), namesInTable());

        // Delete with nothing selected only asks for a selection.
        view.findViewById(R.id.more_setting).performClick();
        assertEquals("请选择想要删除的内容", toast());
        // The first click selects row 0 and the second clears it. The third selects it again
        // before delete, and since row 0 is "last", its file and row go, leaving one item.
        list.getChildAt(0).findViewById(R.id.ship_select).performClick();
        assertEquals(R.mipmap.ship_select_yes, icon(list, 0));
        list.getChildAt(0).findViewById(R.id.ship_select).performClick();
        assertEquals(R.mipmap.ship_select_no, icon(list, 0));
        list.getChildAt(0).findViewById(R.id.ship_select).performClick();
        view.findViewById(R.id.more_setting).performClick();
        waitFor("reload", () -> list.getAdapter().getCount() == 1);
        assertFalse(new File(last.getVideoCover()).exists());
        assertEquals(Collections.singletonList("first"), namesInTable());

        shadowOf(list).populateItems();
        // Tapping the remaining row opens the player with type "yes", the record under "qqsa", and
        // a ContentBean built from the record's video path and name.
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ShiPingBoFangActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("yes", open.getStringExtra("type"));
        assertEquals(first.getVideoCover(), ((VideoParse) open.getSerializableExtra("qqsa")).getVideoCover());
        ContentBean res = (ContentBean) open.getSerializableExtra("res");
        assertEquals(first.getVideoPath(), res.getVideo_info().getUrl());
        assertEquals("first", res.getText());

        // In the player, saving a record from the history only toasts that it is already saved.
        // Audio separation fails on the empty file and toasts that too.
        ShiPingBoFangActivity player = Robolectric.buildActivity(ShiPingBoFangActivity.class, open).setup().get();
        player.findViewById(R.id.activity_video_xz).performClick();
        assertEquals("已经保存到本地了，请勿重复保存哈", toast());
        player.findViewById(R.id.activity_video_fx).performClick();
        waitFor("no audio track", () -> "音频分离失败".equals(toast()));
    }

    @Test
    public void deletingTheLastRowsEmptiesTheList() throws Exception {
        record("only", true);
        View view = show();
        ListView list = view.findViewById(R.id.image_fragment);
        waitFor("list", () -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.ship_select).performClick();
        view.findViewById(R.id.more_setting).performClick();
        waitFor("empty notice", () -> view.findViewById(R.id.weixin_zanwu).getVisibility() == View.VISIBLE);
        // Deleting the only row removes the adapter entirely, and a further delete toasts again.
        assertEquals(null, list.getAdapter());
        view.findViewById(R.id.more_setting).performClick();
        assertEquals("没有数据可以删除哦，快去获取数据吧", toast());
    }

    @Test
    public void leavingBeforeTheLoadEndsDoesNotCrash() throws Exception {
        record("gone", false);
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A crash on a background thread would not fail the test by itself, so a default handler
        // records it for the final assertNull, and finally restores the old handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            // The load waits for the database until the page is gone.
            synchronized (DaoUtils.class) {
                show();
                host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            }
            // Once the lock is released the load runs and deletes the fileless row. After the
            // table is empty, the sleep gives any late callback time to crash before the check.
            waitFor("load", () -> namesInTable().isEmpty());
            Thread.sleep(300);
            assertNull(crash[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
