/*
 * Opens the player on a ContentBean built in the test, with a token stored first so server calls
 * carry it. It then checks playback, the membership gate on saving and the actions that need the
 * saved file. saveAsMember makes the VIP check answer true, presses save, grants the storage
 * request by hand and waits for the saved toast. After a save, the tests check the downloaded
 * bytes, the database row, the files list, and the share, edit and audio-extract results. The last
 * test checks that the membership screen still loads products and reaches pay.
 */
package com.dallavex.ship.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavex.ship.AppTestBase;
import com.dallavex.ship.R;
import com.dallavex.ship.db.DaoUtils;
import com.dallavex.ship.db.FilesDao;
import com.dallavex.ship.db.VideoParse;
import com.dallavex.ship.entity.ContentBean;
import com.dallavex.ship.entity.Video_info;
import com.dallavex.ship.server.StubServer;
import com.dallavex.ship.util.SeachUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** The player: plays the parsed video; saving is for members; share, edit and audio need the saved copy. */
public class ShiPingBoFangActivityTest extends AppTestBase {

    static final String VIDEO_URL = "https://api.example/media/sample.mp4";

    private static ShiPingBoFangActivity open() {
        // The token is stored before the screen opens so the VIP request sends it as its token
        // header.
        RuntimeEnvironment.getApplication().getSharedPreferences("wzsp", Context.MODE_PRIVATE).edit()
                .putString("token", "apptoken-openid-alice").commit();
        ContentBean video = new ContentBean();
        video.setText("一碗面的做法");
        video.setPlatform("douyin");
        Video_info info = new Video_info();
        info.setUrl(VIDEO_URL);
        video.setVideo_info(info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShiPingBoFangActivity.class)
                .putExtra("res", video).putExtra("type", "no");
        return Robolectric.buildActivity(ShiPingBoFangActivity.class, intent).setup().get();
    }

    private static String clickForToast(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return toast();
    }

    /** The file shared by the ACTION_SEND chooser the activity started last. */
    private static Uri sharedUri(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, and the shared file is
        // that inner intent's EXTRA_STREAM.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void playsVideoAndSendsNonMemberToMembership() {
        ShiPingBoFangActivity player = open();
        ViewGroup view = player.findViewById(R.id.video_player);
        // The player view's first child is the VideoView playing the remote url, and its second
        // child shows the title.
        assertEquals(VIDEO_URL, shadowOf((VideoView) view.getChildAt(0)).getVideoURIString());
        assertEquals("一碗面的做法", ((TextView) view.getChildAt(1)).getText().toString());

        // Before a save, each of these actions refuses with its own toast.
        assertEquals("请先保存到本地，才能分享", clickForToast(player, R.id.activity_video_zf));
        assertEquals("请先保存到本地，才能编辑", clickForToast(player, R.id.activity_video_bj));
        assertEquals("请先保存到本地，才能音频拆分", clickForToast(player, R.id.activity_video_fx));

        // Without membership, save opens UserCenterActivity, the VIP request carries the stored
        // token, and no VideoParse row is written.
        player.findViewById(R.id.activity_video_xz).performClick();
        waitForStart(player, UserCenterActivity.class);
        assertEquals("您还不是会员，需要开通会员才能下载", toast());
        assertEquals("apptoken-openid-alice", StubServer.lastHeader("/appapi/Mine/BSCheckUserVIPV2", "token"));
        assertTrue(DaoUtils.instance().getVideoParseDao().loadAll().isEmpty());
    }

    /** A member presses save and grants storage; returns once the download is saved. */
    private static ShiPingBoFangActivity saveAsMember() {
        StubServer.override("/appapi/Mine/BSCheckUserVIPV2", ex -> {
            byte[] b = "{\"Status\":200,\"Message\":\"ok\",\"Data\":{\"isUserVip\":true}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            // Closing the body stream through try-with-resources ends the exchange.
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        });
        ShiPingBoFangActivity player = open();
        player.findViewById(R.id.activity_video_xz).performClick();
        // The permission request follows the asynchronous VIP answer, so it is awaited.
        waitFor("permission request", () -> shadowOf(player).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(player).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Robolectric doesn't deliver the result by itself, so the test passes it in by hand with
        // both permissions granted, since 0 is PERMISSION_GRANTED.
        player.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        // Clearing the starts recorded so far leaves later lookups seeing only the share, edit and
        // audio starts.
        shadowOf(player).clearNextStartedActivities();
        waitFor("saved", () -> "保存相册成功".equals(toast()));
        return player;
    }

    @Test
    public void memberSavesOnceThenSharesEditsAndExtractsAudio() throws Exception {
        ShiPingBoFangActivity player = saveAsMember();

        // The download is saved under WX_SYS_PATH3, named after the url's last path segment.
        String path = new File(ShiPingBoFangActivity.WX_SYS_PATH3, "sample.mp4").getAbsolutePath();
        byte[] served;
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream("media/sample.mp4")) {
            served = in.readAllBytes();
        }
        // The saved file matches byte for byte the test resource the stub serves.
        assertArrayEquals(served, Files.readAllBytes(new File(path).toPath()));
        TextView progress = (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The dialog's first child is the progress text, which ends at 100%.
        assertEquals("加载中。。。100%", progress.getText().toString());
        List<VideoParse> saved = DaoUtils.instance().getVideoParseDao().loadAll();
        assertEquals(1, saved.size());
        assertEquals("一碗面的做法", saved.get(0).getVideoName());
        assertEquals(VIDEO_URL, saved.get(0).getVideoPath());
        assertEquals("douyin", saved.get(0).getVideoSource());
        // The cover column holds the local file path, not an image.
        assertEquals(path, saved.get(0).getVideoCover());
        assertEquals(Collections.singletonList(path), new FilesDao(player).getPackageName());
        // A second save is refused once the file is recorded.
        assertEquals("已经下载啦，请勿重复下载", clickForToast(player, R.id.activity_video_xz));

        player.findViewById(R.id.activity_video_zf).performClick();
        // The shared Uri's path ends in the bsspqsy folder and the file name.
        assertTrue(sharedUri(player).getPath().endsWith("/bsspqsy/sample.mp4"));
        player.findViewById(R.id.activity_video_bj).performClick();
        assertEquals(path, waitForStart(player, ShiPingBianJiActivity.class).getStringExtra("url"));

        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        audio.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 3);
        // The extractor shadow is given one AAC audio track for the saved path, so audio
        // extraction has data to copy.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), audio, new byte[]{7, 7, 7, 8, 8, 8});
        player.findViewById(R.id.activity_video_fx).performClick();
        Uri[] mp3 = new Uri[1];
        // The Uri is captured inside the condition because sharedUri consumes the started intent,
        // so it can be read only once.
        waitFor("audio shared", () -> shadowOf(player).peekNextStartedActivity() != null && (mp3[0] = sharedUri(player)) != null);
        String name = mp3[0].getLastPathSegment();
        assertTrue(name.endsWith("qsy.mp3"));
        // The output holds seven leading bytes and then the track's six bytes unchanged.
        byte[] expected = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x01, (byte) 0xBF, (byte) 0xFC, 7, 7, 7, 8, 8, 8};
        assertArrayEquals(expected, Files.readAllBytes(new File(SeachUtils.WX_SYS_PATH3, name).toPath()));
    }

    @Test
    public void membershipScreenStillReachesTheServerAfterASave() {
        saveAsMember();
        UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.price_recyleview);
        // The product list loads from the server, so the test waits for its three rows.
        waitFor("products", () -> list.getChildCount() == 3);
        list.getChildAt(0).performClick();
        // Idling lets the selection's posted updates run before pay is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_pay).performClick();
        // The pay request reaches the WeChat check, which finds no WeChat app under Robolectric.
        waitFor("WeChat pay", () -> "请先安装微信APP".equals(toast()));
    }
}
