/*
 * Tests the video editor against Robolectric's media shadows. Each test writes a synthetic video
 * of 3725400 ms and opens the editor on it. run presses one tool button and waits for the result
 * screen to start. It then checks that the output is in the cache's movie folder with the expected
 * name, waits for the loading dialog to close and returns the file's bytes, so each tool is judged
 * by what it writes. Other tests cover the looping playback range, a reverse range with no
 * samples, an unreadable file and a blank path.
 */
package com.dallavex.ship.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import com.dallavex.ship.AppTestBase;
import com.dallavex.ship.R;
import com.jaygoo.widget.RangeSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The editor: loop play over the chosen range; cut, 2x, 0.5x and reverse open their file in the result screen. */
public class ShiPingBianJiActivityTest extends AppTestBase {
    private String input;
    private ActivityController<ShiPingBianJiActivity> controller;
    private ShiPingBianJiActivity editor;

    @Before
    public void openEditor() throws Exception {
        // 3725400 ms is 3725.4 s, so the right label reads 01:02:05 and the range bar's maximum is
        // 3725 whole seconds.
        input = ShiPingShowActivityTest.video(new File(RuntimeEnvironment.getApplication().getFilesDir(), "in.mp4"), 3725400);
        controller = Robolectric.buildActivity(ShiPingBianJiActivity.class, new Intent().putExtra("url", input)).setup();
        editor = controller.get();
    }

    private String text(int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    /** Clicks a tool and returns the file the result screen was opened with, after checking its folder and name. */
    private byte[] run(int button, String name) throws Exception {
        editor.findViewById(button).performClick();
        String path = waitForStart(editor, ShiPingShowActivity.class).getStringExtra("path");
        assertEquals(new File(editor.getCacheDir(), "movie"), new File(path).getParentFile());
        assertTrue(path, new File(path).getName().matches(name));
        // Output files are read only after the dialog closes, since the tool finishes writing
        // before it hides the dialog.
        waitFor("loading view hidden", () -> !ShadowDialog.getLatestDialog().isShowing());
        return Files.readAllBytes(new File(path).toPath());
    }

    @Test
    public void playsRangeInLoopAndCutsIntoResult() throws Exception {
        VideoView video = editor.findViewById(R.id.videoView);
        assertEquals(input, shadowOf(video).getVideoPath());
        // Once the player is prepared, the editor sets it to loop and shows the full length on the
        // right.
        MediaPlayer mp = ShiPingShowActivityTest.prepare(video, input, 3725400);
        assertTrue(mp.isLooping());
        assertEquals("01:02:05", text(R.id.tvRight));
        RangeSeekBar range = editor.findViewById(R.id.rangeSeekBar);
        assertArrayEquals(new float[]{0, 3725}, range.getCurrentRange(), 0);

        // Narrowing the range to 0..61 s updates both labels.
        range.setValue(0, 61);
        assertEquals("00:00:00", text(R.id.tvLeft));
        assertEquals("00:01:01", text(R.id.tvRight));
        // Seeking to the range end and letting a second pass makes the editor's loop check jump
        // back to the range start, 0.
        video.seekTo(61000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, video.getCurrentPosition());

        // Cutting the full range keeps the samples as they are, so the output equals FORWARD.
        assertArrayEquals(ShiPingShowActivityTest.FORWARD, run(R.id.ship_caijian, "cut_video\\d+\\.mp4"));

        // After destroy, the same seek stays at 61000, so the periodic check ends with the screen.
        controller.pause().stop().destroy();
        video.seekTo(61000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("the loop check ended with the screen", 61000, video.getCurrentPosition());
    }

    @Test
    public void speedSlowAndReverseOpenTheirFiles() throws Exception {
        ShiPingShowActivityTest.prepare(editor.findViewById(R.id.videoView), input, 3725400);
        // Reverse reads back the range it cut first: the media shadows hand that file the same samples.
        ShiPingShowActivityTest.video(new File(editor.getCacheDir(), "movie/cut_revert_video.mp4"), 3725400);
        // Under the shadows, 2x and 0.5x write the same samples as the input, so only their names
        // tell them apart.
        assertArrayEquals(ShiPingShowActivityTest.FORWARD, run(R.id.ship_jkcaijian, "speed_video\\.mp4"));
        assertArrayEquals(ShiPingShowActivityTest.FORWARD, run(R.id.ship_mdzcaijian, "speed_video1\\.mp4"));
        assertArrayEquals(new byte[]{3, 3, 3, 3, 2, 2, 2, 2, 1, 1, 1, 1, 8, 8, 8, 7, 7, 7},
                run(R.id.ship_df_caijian, "revert_video\\.mp4"));

        // Under the shadows every sample lies at 0 s, so a range from 1 s holds none to reverse.
        ((RangeSeekBar) editor.findViewById(R.id.rangeSeekBar)).setValue(1, 61);
        // The failing tool toasts, hides the loading dialog and starts no result screen.
        editor.findViewById(R.id.ship_df_caijian).performClick();
        waitFor("error toast", () -> "裁剪错误，请重新选择裁剪".equals(toast()));
        waitFor("loading view hidden", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void unreadableVideoAndEmptyPathToast() throws Exception {
        // An empty file can't be read as video, so cutting it fails with the same toast.
        File plain = new File(editor.getFilesDir(), "plain.mp4");
        plain.createNewFile();
        ShiPingBianJiActivity bad = Robolectric.buildActivity(ShiPingBianJiActivity.class,
                new Intent().putExtra("url", plain.getAbsolutePath())).setup().get();
        bad.findViewById(R.id.ship_caijian).performClick();
        waitFor("error toast", () -> "裁剪错误，请重新选择裁剪".equals(toast()));
        waitFor("loading view hidden", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(bad).getNextStartedActivity());

        // A blank url, here a single space, counts as empty: the editor toasts and never gives the
        // VideoView a path.
        ShiPingBianJiActivity empty = Robolectric.buildActivity(ShiPingBianJiActivity.class, new Intent().putExtra("url", " ")).setup().get();
        assertEquals("视频地址不能为空", toast());
        assertNull(shadowOf((VideoView) empty.findViewById(R.id.videoView)).getVideoPath());
    }
}
