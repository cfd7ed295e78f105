/*
 * Opens the gallery screen with a three-image Body and checks the grid. It then catches each album
 * insert that the download writes through the shadow content resolver, and decodes each one to
 * compare it with the colour expected for that image.
 */
package com.dallavex.ship.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavex.ship.AppTestBase;
import com.dallavex.ship.R;
import com.dallavex.ship.entity.Body;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The gallery: a two-column grid, and the download button saving every image to the album. */
public class TujiActivityTest extends AppTestBase {
    private static final String MEDIA = "https://api.example/media/";

    @Test
    public void gridShowsImagesAndDownloadSavesEachToAlbum() {
        List<String> images = new ArrayList<>();
        for (int n = 1; n <= 3; n++) images.add(MEDIA + "gallery-" + n + ".png");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TujiActivity.class)
                .putExtra("res", new Body(images.get(0), images, "douyin", "春天的花", 1, "https://v.example/s/gallery01"));
        TujiActivity tuji = Robolectric.buildActivity(TujiActivity.class, open).setup().get();
        RecyclerView grid = tuji.findViewById(R.id.rl_list);
        // Two columns for the three images.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());

        // The shadow resolver answers an insert with <collection>/<n>; keep what is written there.
        ShadowContentResolver shadow = shadowOf(tuji.getContentResolver());
        List<ByteArrayOutputStream> saved = new ArrayList<>();
        for (int n = 1; n <= 3; n++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            saved.add(out);
            // Stream n receives the insert numbered n, so saved.get(i) holds gallery image i+1 as
            // long as the inserts run in list order.
            shadow.registerOutputStream(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("" + n).build(), out);
        }
        tuji.findViewById(R.id.fbDown).performClick();
        waitFor("saved toast", () -> "已经保存在本地相册".equals(toast()));

        // One insert per image.
        assertEquals(3, shadow.getInsertStatements().size());
        // The expected colours of gallery-1 to gallery-3, in order.
        int[] colors = {0xFFCC3333, 0xFF33CCCC, 0xFF9933CC};
        for (int i = 0; i < 3; i++) {
            byte[] jpeg = saved.get(i).toByteArray();
            Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            // The saved copy is 120 px wide, and its pixel at (60, 80) is the one sampled.
            assertEquals(120, picture.getWidth());
            int pixel = picture.getPixel(60, 80);
            // Shifts of 0, 8 and 16 select blue, green and red; alpha is not compared.
            for (int shift = 0; shift <= 16; shift += 8) {
                // JPEG is lossy: each channel within a few steps of the served image's colour.
                assertTrue(Integer.toHexString(pixel), Math.abs((pixel >> shift & 0xFF) - (colors[i] >> shift & 0xFF)) <= 8);
            }
        }
    }
}
