package com.dallavex.ship.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import com.dallavex.ship.AppTestBase;
import com.dallavex.ship.BaseApplication;
import com.dallavex.ship.R;
import com.dallavex.ship.db.FilesDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The GIF / audio tool list: the title button rescans the app's folder; each item makes a GIF, an mp3 or shares the video. */
public class ShiPingToGifActivityTest extends AppTestBase {
    @Test
    public void rescansAndItemsShareGifAudioAndVideo() throws Exception {
        File dir = new File(BaseApplication.WX_SYS_PATH3);
        String p = ShiPingShowActivityTest.video(new File(dir, "clip.mp4"), 600);
        FilesDao dao = new FilesDao(RuntimeEnvironment.getApplication());
        dao.addPackageName("/gone/old.mp4");
        ShiPingToGifActivity tools = Robolectric.buildActivity(ShiPingToGifActivity.class).setup().get();
        // The first load reads the records only: the stale one goes, the file on disk is not scanned yet.
        ShiPingEditListActivityTest.grid(tools, 0);
        assertTrue(dao.getPackageName().isEmpty());

        tools.findViewById(R.id.more_setting).performClick();
        View row = ShiPingEditListActivityTest.grid(tools, 1).getChildAt(0);
        assertEquals("clip.mp4", ShiPingEditListActivityTest.text(row, R.id.image_name));

        row.findViewById(R.id.ship_gif).performClick();
        ShiPingShowActivityTest.assertGif(ShiPingShowActivityTest.shared(tools, "image/gif", "/zip_ship_haha.gif",
                Environment.getExternalStorageDirectory()), 3);
        row.findViewById(R.id.shipyp_share).performClick();
        assertArrayEquals(ShiPingShowActivityTest.MP3, ShiPingShowActivityTest.shared(tools, "audio/*", "qsy.mp3", dir));
        row.findViewById(R.id.image_fragment_share).performClick();
        ShiPingShowActivityTest.shared(tools, "video/*", "/clip.mp4", dir);
        row.findViewById(R.id.image_item_img).performClick();
        assertEquals(p, waitForStart(tools, ShiPingBianJiActivity.class).getStringExtra("url"));
    }
}
