/*
 * Builds a fake video for Robolectric's media shadows and drives the result screen that plays and
 * exports it. video registers one path with the extractor, player and metadata-retriever shadows,
 * so track reads, playback and frame grabs all answer for it. prepare then finishes the
 * VideoView's preparation by hand, and shared waits for the share chooser and reads back the file
 * it points to. assertGif and MP3 describe the expected exports, and the GIF tool test reuses all
 * of these helpers.
 */
package com.dallavex.ship.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.dallavex.ship.AppTestBase;
import com.dallavex.ship.R;
import com.dallavex.ship.util.SeachUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** The result screen: loop play, share, audio to mp3, GIF. Also holds the media set-up of the video tool tests. */
public class ShiPingShowActivityTest extends AppTestBase {
    static final byte[] FORWARD = {1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 7, 7, 7, 8, 8, 8};

    /** An existing file the media shadows know: a video track of 3 and an audio track of 2 samples, 3 frames (600 ms). */
    static String video(File f, int playerMs) throws Exception {
        // A real empty file is needed as well: for a path that does not exist, the tools only
        // toast, as the second test shows.
        f.getParentFile().mkdirs();
        f.createNewFile();
        String p = f.getAbsolutePath();
        // One DataSource key ties the extractor tracks and the player info to this path.
        DataSource ds = DataSource.toDataSource(p);
        MediaFormat v = MediaFormat.createVideoFormat("video/avc", 320, 240);
        // KEY_DURATION is in microseconds, so 2_000_000 is 2 s, the same as the 2000 ms the show
        // test gives the player.
        v.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        v.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4);
        ShadowMediaExtractor.addTrack(ds, v, new byte[]{1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3});
        MediaFormat a = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        a.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 3);
        ShadowMediaExtractor.addTrack(ds, a, new byte[]{7, 7, 7, 8, 8, 8});
        // The player duration comes from the caller (2000 ms in the show test, 600 ms in the GIF
        // tool test); the second argument is a zero preparation delay.
        ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo(playerMs, 0));
        // The retriever reports 600 ms, which spans the three frames registered below.
        ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_DURATION, "600");
        ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_BITRATE, "1000000");
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            Bitmap b = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
            b.eraseColor(colors[i]);
            // Frame times are in microseconds: 0, 200_000 and 400_000 give red, green and blue
            // frames 200 ms apart, matching the 20-hundredths delay that assertGif expects.
            ShadowMediaMetadataRetriever.addFrame(p, i * 200_000L, b);
        }
        return p;
    }

    /** Stands in for the window system and the codec: hands the VideoView's listener a prepared player. */
    static MediaPlayer prepare(VideoView view, String path, int ms) throws Exception {
        // A shadowed player prepared from the registered path takes the place of the one the
        // VideoView would create.
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(path);
        mp.prepare();
        // The view's reported duration is set to ms, which the test later reads back as the seek
        // bar maximum.
        shadowOf(view).setDuration(ms);
        // Calling the listener the activity installed is what applies its settings, such as
        // looping, to this player.
        shadowOf(view).getOnPreparedListener().onPrepared(mp);
        return mp;
    }

    /** Waits for the share chooser, checks type and name, returns the bytes of the shared file (in dir). */
    static byte[] shared(Activity from, String type, String nameEnd, File dir) throws Exception {
        // A one-slot array lets the lambda hand the inner intent out.
        Intent[] send = new Intent[1];
        waitFor("share " + type, () -> {
            // Any started activity that is not the chooser is taken off the queue and dropped
            // while waiting.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) {
                // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
                send[0] = next.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            return send[0] != null;
        });
        assertEquals(Intent.ACTION_SEND, send[0].getAction());
        assertEquals(type, send[0].getType());
        Uri uri = send[0].getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString(), uri.toString().endsWith(nameEnd));
        // Only the URI's last segment is used: the file is looked up by that name inside dir, so
        // dir must be the folder the screen wrote to.
        return Files.readAllBytes(new File(dir, uri.getLastPathSegment()).toPath());
    }

    /** The GIF: GIF89a, 320x240, one graphic control block per frame, each 200 ms (20 hundredths). */
    static void assertGif(byte[] gif, int frames) {
        // Bytes 0 to 5 are the GIF signature and version.
        assertEquals("GIF89a", new String(gif, 0, 6));
        // Width and height are little-endian 16-bit values at offsets 6 and 8; for example, 320 is
        // stored as 0x40, 0x01.
        assertEquals(320, (gif[6] & 0xff) | (gif[7] & 0xff) << 8);
        assertEquals(240, (gif[8] & 0xff) | (gif[9] & 0xff) << 8);
        int n = 0;
        for (int i = 0; i + 2 < gif.length; i++) {
            // A graphic control extension starts with 0x21 0xF9 and block size 4, and its delay is
            // the little-endian pair at offsets 4 and 5 from there.
            if (gif[i] == 0x21 && (gif[i + 1] & 0xff) == 0xF9 && gif[i + 2] == 4) {
                assertEquals(20, gif[i + 4] | gif[i + 5] << 8);
                n++;
            }
        }
        assertEquals(frames, n);
    }

    /** The audio track (read as one sample) behind its ADTS header: AAC LC, 44.1 kHz, stereo, 13 bytes. */
    static final byte[] MP3 = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x01, (byte) 0xBF, (byte) 0xFC, 7, 7, 7, 8, 8, 8};

    @Test
    public void playsInLoopAndSharesVideoAudioAndGif() throws Exception {
        // The video sits in the cache folder's movie subfolder, which is where the video share is
        // read back from.
        File movie = new File(RuntimeEnvironment.getApplication().getCacheDir(), "movie");
        String p = video(new File(movie, "cut.mp4"), 2000);
        ShiPingShowActivity show = Robolectric.buildActivity(ShiPingShowActivity.class,
                new Intent().putExtra("path", p)).setup().get();
        MediaPlayer mp = prepare(show.findViewById(R.id.videoView), p, 2000);
        // Both looping and the seek bar maximum come from the prepared listener.
        assertTrue(mp.isLooping());
        assertEquals(2000, ((SeekBar) show.findViewById(R.id.seekBar)).getMax());

        show.findViewById(R.id.ship_show_share).performClick();
        shared(show, "video/*", "/cut.mp4", movie);

        show.findViewById(R.id.ship_show_share_yinp).performClick();
        // The mp3 export lands in the app folder and must equal MP3 byte for byte.
        assertArrayEquals(MP3, shared(show, "audio/*", "qsy.mp3", new File(SeachUtils.WX_SYS_PATH3)));

        show.findViewById(R.id.ship_show_togif).performClick();
        // The GIF is written to the external storage root, with the 3 frames that video
        // registered.
        assertGif(shared(show, "image/gif", "/zip_ship_haha.gif", Environment.getExternalStorageDirectory()), 3);
    }

    @Test
    public void missingFileToastsForEveryTool() {
        ShiPingShowActivity show = Robolectric.buildActivity(ShiPingShowActivity.class,
                new Intent().putExtra("path", "/nowhere/gone.mp4")).setup().get();
        for (int id : new int[]{R.id.ship_show_share, R.id.ship_show_share_yinp, R.id.ship_show_togif}) {
            show.findViewById(id).performClick();
        }
        // Each of the three tools toasts once, and none starts an activity, so there is no chooser
        // to find.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("文件不存在", toast());
        assertNull(shadowOf(show).getNextStartedActivity());
    }
}
