/*
 * Drives the video list screen with Robolectric through its storage-permission request. Test files
 * are created with a fixed modification time, and the permission answer is fed back with the
 * request code the activity itself used. The grid is then awaited and laid out before any row is
 * read. One test checks which files the scan keeps, how the stored record list follows the disk,
 * and what a tap, the title button and a pull each do; the other checks that denied answers start
 * no scan. The GIF tool test reuses grid and text.
 */
package com.dallavex.ship.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavex.ship.AppTestBase;
import com.dallavex.ship.BaseApplication;
import com.dallavex.ship.R;
import com.dallavex.ship.db.FilesDao;
import com.dallavex.ship.view.MySwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

/** Local videos for editing: after the storage permission, the scanned files in a grid; tap opens the editor. */
public class ShiPingEditListActivityTest extends AppTestBase {
    /**
     * Both storage permissions; answer builds one result per entry here, so the results array
     * always matches this array in length.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Makes an empty file and its folders, with the modification time fixed at 1_600_000_000_000
     * ms so the row's time text can be computed in the test.
     */
    static File file(File dir, String name) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        f.setLastModified(1_600_000_000_000L);
        return f;
    }

    /** Waits for a grid of n rows and lays it out. */
    static RecyclerView grid(Activity a, int n) {
        RecyclerView rv = a.findViewById(R.id.image_fragment);
        // Checking the adapter for null first lets this wait begin before the activity has
        // attached one.
        waitFor(n + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n);
        // Idling the main looper lets the RecyclerView lay its rows out; the child-count check
        // then also requires that all n rows fit on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(n, rv.getChildCount());
        return rv;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void answer(ShiPingEditListActivity list, int result) {
        int[] results = new int[STORAGE.length];
        Arrays.fill(results, result);
        // The last requested permission supplies the activity's own request code, so the callback
        // is taken as the answer to that request.
        list.onRequestPermissionsResult(shadowOf(list).getLastRequestedPermission().requestCode, STORAGE, results);
    }

    @Test
    public void listsScannedVideosAfterPermissionAndOpensEditor() throws Exception {
        // Two videos in scanned folders and a text file that must be skipped; the DCIM video sits
        // in a Camera subfolder, so the scan has to go below the top folder.
        File mine = file(new File(BaseApplication.WX_SYS_PATH3), "mine.mp4");
        File camera = file(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/cam.3gp");
        file(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "notes.txt");
        FilesDao dao = new FilesDao(RuntimeEnvironment.getApplication());
        // A record for a path that does not exist, which the scan must drop.
        dao.addPackageName("/gone/old.mp4");

        ShiPingEditListActivity list = Robolectric.buildActivity(ShiPingEditListActivity.class).setup().get();
        assertEquals("相册视频", ((TextView) list.findViewById(R.id.title_setting)).getText().toString());
        MySwipeRefreshLayout refresh = list.findViewById(R.id.wrong_topic_reflayout);
        // The spinner already runs while the permission request is still unanswered.
        assertTrue(refresh.isRefreshing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        answer(list, PackageManager.PERMISSION_GRANTED);

        RecyclerView rv = grid(list, 2);
        assertFalse(refresh.isRefreshing());
        // The records now hold exactly the two found paths, app folder first, and no longer the
        // stale one.
        assertEquals(Arrays.asList(mine.getAbsolutePath(), camera.getAbsolutePath()), dao.getPackageName());
        // Row 1 is the camera file, in the same order as the records.
        View row = rv.getChildAt(1);
        assertEquals("cam.3gp", text(row, R.id.image_name));
        // The expected text uses the same pattern and the default time zone, so the check holds in
        // any zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1_600_000_000_000L)), text(row, R.id.image_item_time));
        row.findViewById(R.id.image_item_img).performClick();
        // The editor receives the tapped file's path as the url extra.
        assertEquals(camera.getAbsolutePath(), waitForStart(list, ShiPingBianJiActivity.class).getStringExtra("url"));

        // A .mov file added to the app folder shows up after the title button's rescan, giving 3
        // rows.
        file(new File(BaseApplication.WX_SYS_PATH3), "two.mov");
        list.findViewById(R.id.more_setting).performClick();
        grid(list, 3);

        // Deleting a file and then pulling to refresh must bring the grid back to 2 rows.
        assertTrue(mine.delete());
        // A pull ends in the layout calling its refresh listener.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        grid(list, 2);
    }

    @Test
    public void deniedDoesNothingAndNoVideosToasts() {
        ShiPingEditListActivity list = Robolectric.buildActivity(ShiPingEditListActivity.class).setup().get();
        MySwipeRefreshLayout refresh = list.findViewById(R.id.wrong_topic_reflayout);
        // On a denial the spinner stops and no scan runs.
        answer(list, PackageManager.PERMISSION_DENIED);
        assertFalse(refresh.isRefreshing());
        // The title button asks again, and a second denial still leaves everything idle.
        list.findViewById(R.id.more_setting).performClick();
        answer(list, PackageManager.PERMISSION_DENIED);
        assertFalse(refresh.isRefreshing());
        // The latest dialog is not left showing after the denials.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        list.findViewById(R.id.more_setting).performClick();
        // With the permission granted and no video files on disk, the rescan ends in the no-video
        // toast and attaches no adapter.
        waitFor("no-video toast", () -> "您的手机中没有视频".equals(toast()));
        assertNull(((RecyclerView) list.findViewById(R.id.image_fragment)).getAdapter());
        // One toast in total shows that the two denied answers raised none.
        assertEquals("the denied request scanned nothing", 1, ShadowToast.shownToastCount());
    }
}
