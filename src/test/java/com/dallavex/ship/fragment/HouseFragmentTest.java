/*
 * Exercises the home page inside MainActivity against StubServer. The home helper waits until the
 * pager holds four pages and a HouseFragment is resumed, and the tests pair it with submit, which
 * types into the link field and presses a button. One test puts a share text on the clipboard and
 * resumes the activity so the page copies it into the field. It then submits the text, decrypts
 * the request body to check the link that was sent, and checks the video handed to the player,
 * while a gallery link leads to the gallery screen. Other tests cover blank, malformed and unknown
 * links, the banner, help, clear and the tool entries.
 */
package com.dallavex.ship.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dallavex.ship.AppTestBase;
import com.dallavex.ship.R;
import com.dallavex.ship.activity.MainActivity;
import com.dallavex.ship.activity.ShiPingBoFangActivity;
import com.dallavex.ship.activity.ShiPingEditListActivity;
import com.dallavex.ship.activity.ShiPingToGifActivity;
import com.dallavex.ship.activity.TujiActivity;
import com.dallavex.ship.activity.WebViewActivity;
import com.dallavex.ship.entity.Body;
import com.dallavex.ship.entity.ContentBean;
import com.dallavex.ship.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The home page: parsing a share link, the banner and the tool entries. */
public class HouseFragmentTest extends AppTestBase {
    /**
     * Base of the server's media URLs, from which the expected video and image addresses are
     * built.
     */
    private static final String MEDIA = "https://api.example/media/";

    /** MainActivity with its final pages in place; returns the home page's view. */
    public static View home(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.main_viewapger);
        // A one-element array, because the lambda can only write into an effectively final
        // variable.
        View[] home = new View[1];
        waitFor("home page", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Keeps the view of whichever HouseFragment is resumed, and the wait ends only
                // when the pager also reports four pages.
                if (f instanceof HouseFragment && f.isResumed()) home[0] = f.getView();
            }
            return pager.getAdapter().getCount() == 4 && home[0] != null;
        });
        return home[0];
    }

    /**
     * setText replaces the field's content before the click, so each call submits exactly the
     * given text.
     */
    public static void submit(View home, int button, String text) {
        ((EditText) home.findViewById(R.id.house_edit)).setText(text);
        home.findViewById(button).performClick();
    }

    /**
     * Depth-first walk that adds v and every descendant of the given type to out and returns out.
     * The loop condition skips children when v is not a ViewGroup. A caller that polls with the
     * same list may collect duplicates, but the list is non-empty once any match exists.
     */
    private static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    @Test
    public void clipboardLinkParsesToPlayerAndGalleryToTuji() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View home = home(main.get());
        String share = "8.9 看看【一碗面的做法】https://v.example/s/video01 复制此链接，打开抖音搜索";
        ((ClipboardManager) main.get().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("share", share));
        // Pausing and resuming makes the page read the clipboard again, and the field is filled
        // asynchronously, hence the wait.
        main.pause().resume();
        EditText edit = home.findViewById(R.id.house_edit);
        waitFor("clipboard in the field", () -> share.equals(edit.getText().toString()));

        home.findViewById(R.id.house_sumbit).performClick();
        Intent play = waitForStart(main.get(), ShiPingBoFangActivity.class);
        // The request carries the link cut at "http" and at the first Chinese character.
        String urlStr = URLDecoder.decode(StubServer.lastBody("/appapi/Tiktok/GetVideoForChinaVer").substring("urlStr=".length()), "UTF-8");
        // The body is form-encoded as urlStr=…, so the prefix is cut and the value URL-decoded. It
        // is then Base64-decoded and decrypted with AES/ECB under the app's key, which recovers
        // the plain text that was sent.
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("REPLACE_WITH_32_CHAR_AES_KEY____".getBytes(StandardCharsets.UTF_8), "AES"));
        String plain = new String(c.doFinal(Base64.getDecoder().decode(urlStr)), StandardCharsets.UTF_8);
        // The plain text must be the cut link followed by a fixed pattern with 13 digits, and
        // passing plain as the message prints the real text if the match fails.
        assertTrue(plain, plain.matches("https://v\\.example/s/video01 hhhhhh\\d{13}hhhhhhbsspqsy"));
        // The player receives the parsed ContentBean under "res", titled with the bracketed part
        // of the share text and carrying the video URL from the server's answer, and this path
        // sends type "no".
        ContentBean video = (ContentBean) play.getSerializableExtra("res");
        assertEquals("一碗面的做法", video.getText());
        assertEquals(MEDIA + "sample.mp4", video.getVideo_info().getUrl());
        assertEquals("no", play.getStringExtra("type"));

        // A gallery link resolves to a Body whose images, in order, go to the gallery screen.
        submit(home, R.id.house_sumbit, "https://v.example/s/gallery01");
        Body gallery = waitForStart(main.get(), TujiActivity.class).getParcelableExtra("res");
        assertEquals(List.of(MEDIA + "gallery-1.png", MEDIA + "gallery-2.png", MEDIA + "gallery-3.png"), gallery.getImages());
    }

    @Test
    public void badInputAndUnknownLinkToastAndEditEntriesStayHidden() {
        // The edit-button query is answered with Data 0. The handler sends the headers with the
        // body length before writing, then closes the exchange to end the response.
        StubServer.override("/appapi/home/GetIsShowVideoEditButton", ex -> {
            byte[] b = "{\"Status\":200,\"Message\":\"ok\",\"Data\":0}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        View home = home(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Blank input and a link without a scheme each toast at once. The unknown link has to wait
        // for the server's failure message.
        submit(home, R.id.house_sumbit, "  ");
        assertEquals("请输入链接地址", toast());
        submit(home, R.id.house_sumbit, "v.example/s/video01");
        assertEquals("地址错误，请看教程", toast());
        submit(home, R.id.house_sumbit, "https://v.example/s/unknown");
        waitFor("server message", () -> "解析失败，请检查链接".equals(toast()));
        // Data 0, answered long before the parse: the edit entries stay hidden.
        assertEquals(View.GONE, home.findViewById(R.id.house_spgj).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.house_spgj2).getVisibility());
    }

    @Test
    public void bannerHelpClearAndToolEntries() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = home(main);
        View banner = home.findViewById(R.id.banner);
        List<ImageView> slides = new ArrayList<>();
        // Banner slides load asynchronously, and the first TextView in depth-first order must
        // carry the caption.
        waitFor("banner", () -> !all(banner, ImageView.class, slides).isEmpty());
        assertEquals("新手教程", all(banner, TextView.class, new ArrayList<>()).get(0).getText().toString());
        slides.get(0).performClick();
        Intent web = waitForStart(main, WebViewActivity.class);
        assertEquals("https://api.example/html/bsspqsy/dsphelp.html", web.getStringExtra("url"));
        assertEquals("新手教程", web.getStringExtra("title"));

        home.findViewById(R.id.house_bangzhu).performClick();
        web = waitForStart(main, WebViewActivity.class);
        assertEquals("https://api.example/html/bsspqsy/dsphelp.html", web.getStringExtra("url"));
        assertEquals("帮助手册", web.getStringExtra("title"));

        // Clear empties the field whatever was typed into it.
        submit(home, R.id.house_qingchu, "https://v.example/s/video01");
        assertEquals("", ((EditText) home.findViewById(R.id.house_edit)).getText().toString());

        // Each of these three entries opens the same GIF tool screen.
        for (int entry : new int[]{R.id.house_togif_layout, R.id.house_tiquyinp_layout, R.id.house_gif}) {
            home.findViewById(entry).performClick();
            waitForStart(main, ShiPingToGifActivity.class);
        }
        // With the server's default answer the edit entries turn visible, and only then is the
        // edit button expected to open the edit list.
        waitFor("edit entries", () -> home.findViewById(R.id.house_spgj).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.house_spgj2).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.house_bianji).performClick();
        waitForStart(main, ShiPingEditListActivity.class);
    }
}
