/*
 * Reads frames from a video with MediaMetadataRetriever on a background thread, scales each frame
 * to the requested size and appends it to a gif file, then switches to the main thread to share
 * the file or show a toast. The frame step is 1000/fps milliseconds, and the same value is used as
 * each frame's gif delay, so the gif plays at roughly the source speed.
 */
package com.dallavex.ship.videogif.gifencoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dallavex.ship.util.ViewHolder;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Turns part of a video into an animated gif: frames taken every 1000/fps ms, scaled, encoded
 * with com.squareup.gifencoder.
 */
public class GifExtractor {

    /**
     * The source path is set at construction; the Context argument is not kept.
     */
    private final String videoPath;

    public GifExtractor(Context context, String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Works on a thread of its own, then shares the gif (or toasts the failure) on the main thread.
     * endMs is clamped to the video's length; quality is not used (the encoder has no such setting).
     */
    public void encoder(final Context context, final String outPath, final long startMs, final long endMs, final int fps,
                        int quality, final int width, final int height) {
        // A Handler on the main looper, so sharing and toasts run on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok;
            try {
                ok = write(outPath, startMs, endMs, fps, width, height);
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            }
            final boolean done = ok;
            handler.post(() -> {
                if (done) {
                    ViewHolder.shareFile(context, outPath);
                } else {
                    Toast.makeText(context, "GIF生成失败", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    /** False when no frame could be taken. */
    private boolean write(String outPath, long startMs, long endMs, int fps, int width, int height) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Without duration metadata, endMs is used as given; endMs 5000 on a 3000 ms video
            // stops at 3000.
            long end = duration == null ? endMs : Math.min(endMs, Long.parseLong(duration));
            // Integer division: fps 10 gives 100 ms and fps 3 gives 333 ms.
            long step = 1000 / fps;
            int frames = 0;
            // One buffer of width*height ints is reused for every frame.
            int[] pixels = new int[width * height];
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(outPath))) {
                GifEncoder encoder = new GifEncoder(out, width, height, 0);
                ImageOptions options = new ImageOptions().setDelay(step, TimeUnit.MILLISECONDS);
                for (long t = startMs; t < end; t += step) {
                    // getFrameAtTime takes microseconds, hence the *1000; OPTION_CLOSEST decodes
                    // the exact frame rather than the nearest key frame, which is slower.
                    Bitmap frame = retriever.getFrameAtTime(t * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                    // Frames that cannot be decoded are skipped, so the gif simply gets shorter.
                    if (frame == null) continue;
                    Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
                    scaled.getPixels(pixels, 0, width, 0, 0, width, height);
                    encoder.addImage(pixels, width, options);
                    frames++;
                    // Both bitmaps are recycled at once, so memory stays flat over many frames.
                    frame.recycle();
                    scaled.recycle();
                }
                // With no frames, the trailer is not written and write returns false, which leads
                // to the failure toast.
                if (frames > 0) encoder.finishEncoding();
            }
            return frames > 0;
        } finally {
            // Released in finally, so the retriever's native resources are freed on every path.
            retriever.release();
        }
    }
}
