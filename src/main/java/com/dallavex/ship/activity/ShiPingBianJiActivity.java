/*
 * Plays the video named by the "url" extra in a looping VideoView and lets the user pick a time
 * range, in seconds, with a two-thumb RangeSeekBar. The range is then exported in one of three
 * ways: a plain cut, a speed change (2x or 0.5x), or a reversed copy. Each export picks an unused
 * file name in the cache "movie" directory and stores it in the shared field filePath. It then
 * runs VideoProcessor on a new thread and, on success, opens ShiPingShowActivity with that path. A
 * self-rescheduling one-second timer keeps playback inside the chosen range.
 */
package com.dallavex.ship.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.CL;
import com.jaygoo.widget.RangeSeekBar;
import com.dallavex.ship.BaseActivity;
import com.dallavex.ship.R;

import java.io.File;

public class ShiPingBianJiActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvLeft, tvRight;
    private Runnable loopRunnable;
    /**
     * Video length in whole seconds, truncated by integer division (95,800 ms gives 95); it is the
     * upper bound of the seek bar.
     */
    private int duration;
    private RangeSeekBar rangeSeekBar;
    /**
     * Source video location from the intent; it is handed to setVideoPath for playback and to
     * Uri.parse for every export.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ship_bianji_activity);
        initView();
    }

    private void initView() {
        ImageView exit = findViewById(R.id.about_comeback);
        exit.setOnClickListener(this);
        tvLeft = findViewById(R.id.tvLeft);
        tvRight = findViewById(R.id.tvRight);
        rangeSeekBar = findViewById(R.id.rangeSeekBar);
        url = getIntent().getStringExtra("url");
        VideoView videoView = findViewById(R.id.videoView);
        // Forces the VideoView to fill its parent in both directions.
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoView.setLayoutParams(params);
        findViewById(R.id.ship_caijian).setOnClickListener(this);
        findViewById(R.id.ship_jkcaijian).setOnClickListener(this);
        findViewById(R.id.ship_mdzcaijian).setOnClickListener(this);
        findViewById(R.id.ship_df_caijian).setOnClickListener(this);
        // The click listeners are already attached at this point, but the seek bar range is only
        // configured in onPrepared, which never runs when this branch returns.
        if (url == null || url.trim().equals("")) {
            Toast.makeText(this, "视频地址不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        videoView.setVideoPath(url);
        videoView.start();
        // The range, the labels and the loop timer are set only once the player is prepared,
        // because getDuration is needed for all of them.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mediaPlayer) {
                duration = mediaPlayer.getDuration() / 1000;
                tvLeft.setText("00:00:00");
                tvRight.setText(getTime(mediaPlayer.getDuration() / 1000));
                // With looping on, playback restarts from zero at the end of the file; the timer
                // below then pulls it back into the chosen range.
                mediaPlayer.setLooping(true);
                rangeSeekBar.setRange(0, duration);
                rangeSeekBar.setValue(0, duration);
                rangeSeekBar.setEnabled(true);
                rangeSeekBar.requestLayout();
                rangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                        // The cast binds before the multiplication, so the seek lands on a whole
                        // second: min 12.7 becomes 12, then 12000 ms.
                        videoView.seekTo((int) min * 1000);
                        tvLeft.setText(getTime((int) view.getCurrentRange()[0]));
                        tvRight.setText(getTime((int) view.getCurrentRange()[1]));
                    }
                });
                // 每秒检查一次，播放超出选中区间后跳回区间起点
                final Handler handler = new Handler();
                // The runnable reposts itself every 1000 ms on this Handler and stops rescheduling
                // once isDestroyed() is true. Because the check is only made once a second,
                // playback can run up to about a second past the end before it jumps back.
                handler.postDelayed(loopRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) return;
                        // The position is in ms and the range is in seconds, hence the factor
                        // 1000. For a range of [3, 10], the seek back to 3000 ms happens once the
                        // position reaches 10000 ms.
                        if (videoView.getCurrentPosition() >= rangeSeekBar.getCurrentRange()[1] * 1000)
                            videoView.seekTo((int) rangeSeekBar.getCurrentRange()[0] * 1000);
                        handler.postDelayed(loopRunnable, 1000);
                    }
                }, 1000);
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Each export converts the range from seconds to ms by multiplying before the cast, so
        // 12.7 s becomes 12700 ms, unlike the whole-second seek in onRangeChanged.
        switch (view.getId()) {
            case R.id.about_comeback:
                finish();
                break;
            case R.id.ship_caijian:
                executeCutVideo((int) (rangeSeekBar.getCurrentRange()[0] * 1000), (int) (rangeSeekBar.getCurrentRange()[1] * 1000));
                break;
            case R.id.ship_jkcaijian:
                executeSpeedVideo((int) (rangeSeekBar.getCurrentRange()[0] * 1000), (int) (rangeSeekBar.getCurrentRange()[1] * 1000), 2);
                break;
            case R.id.ship_mdzcaijian:
                executeSpeedVideo((int) (rangeSeekBar.getCurrentRange()[0] * 1000), (int) (rangeSeekBar.getCurrentRange()[1] * 1000), 0.5f);
                break;
            case R.id.ship_df_caijian:
                executeRevertVideo((int) (rangeSeekBar.getCurrentRange()[0] * 1000), (int) (rangeSeekBar.getCurrentRange()[1] * 1000));
                break;
        }
    }

    /**
     * Formats seconds as HH:MM:SS with two digits per field, e.g. 3725 gives 01:02:05; hours are
     * not wrapped at 24.
     */
    private String getTime(int second) {
        int hh = second / 3600;
        int mm = second % 3600 / 60;
        int ss = second % 60;
        return String.format("%02d", hh) + ":" + String.format("%02d", mm) + ":" + String.format("%02d", ss);
    }

    /**
     * Output names start from "cut_video" plus the current millisecond time. If that file exists,
     * a counter is appended (…1.mp4, …2.mp4) until the name is free.
     */
    private void executeCutVideo(final int startMs, final int endMs) {
        showLoadView("裁剪中。。。");
        File dstFile;
        File outFileDir = getTempMovieDir();
        String outFileName = "cut_video" + System.currentTimeMillis();
        dstFile = new File(outFileDir, outFileName + ".mp4");
        int i = 0;
        while (dstFile.exists()) {
            i++;
            dstFile = new File(outFileDir, outFileName + i + ".mp4");
        }
        // The worker thread reads the output path from this field.
        filePath = dstFile.getAbsolutePath();
        // A one-element array lets the anonymous Runnable record success, since captured locals
        // must be final.
        final boolean[] succeeded = {false};
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    VideoProcessor.cutVideo(getApplicationContext(), Uri.parse(url), filePath, startMs, endMs);
                    succeeded[0] = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // postError only queues a toast; the hideLoadView below still runs after a
                    // failure.
                    postError();
                }
                // The preview and hideLoadView are both posted to the UI thread, and the preview
                // is queued first.
                if (succeeded[0]) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startPreviewActivity(filePath);
                        }
                    });
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadView();
                    }
                });
            }
        }).start();

    }

    /**
     * Shared by all three export methods. Each one assigns it before starting its thread, and the
     * workers read the field itself rather than a captured copy, so they use whatever path was
     * last assigned.
     */
    private String filePath;

    private void startPreviewActivity(String filePath) {
        Intent intent = new Intent(ShiPingBianJiActivity.this, ShiPingShowActivity.class);
        intent.putExtra("path", filePath);
        startActivity(intent);
    }

    /**
     * Returns cacheDir/movie; mkdirs is called every time and its result is ignored, so an
     * existing directory is fine.
     */
    private File getTempMovieDir() {
        File tempDir = new File(getCacheDir(), "movie");
        tempDir.mkdirs();
        return tempDir;
    }

    /**
     * Called from the worker threads, so the toast is posted to the UI thread.
     */
    private void postError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "裁剪错误，请重新选择裁剪", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uses the fixed base name "speed_video" with the same counter suffix (speed_video.mp4,
     * speed_video1.mp4, …). Only startMs..endMs is processed, at speedRatio, and
     * changeAudioSpeed(true) changes the audio speed as well.
     */
    private void executeSpeedVideo(final int startMs, final int endMs, final float speedRatio) {
        File dstFile;
        File outFileDir = getTempMovieDir();
        showLoadView("裁剪中..");
        String outFileName = "speed_video";
        dstFile = new File(outFileDir, outFileName + ".mp4");

        int i = 0;
        while (dstFile.exists()) {
            i++;
            dstFile = new File(outFileDir, outFileName + i + ".mp4");
        }
        filePath = dstFile.getAbsolutePath();
        final boolean[] succeeded = {false};
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long time = System.currentTimeMillis();
                    VideoProcessor.processor(getApplicationContext())
                            .input(Uri.parse(url))
                            .output(filePath)
                            .startTimeMs(startMs)
                            .endTimeMs(endMs)
                            .speed(speedRatio)
                            .changeAudioSpeed(true)
                            .process();
                    // The elapsed wall time in ms is logged in seconds through CL.w.
                    time = System.currentTimeMillis() - time;
                    CL.w("减速已完成，耗时:" + time / 1000f + "s");

                    succeeded[0] = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    postError();
                }
                // Here the preview activity is started straight from the worker thread, while
                // hideLoadView is posted to the UI thread.
                if (succeeded[0])
                    startPreviewActivity(filePath);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadView();
                    }
                });
            }
        }).start();
    }

    /**
     * Base name "revert_video" with the same counter suffix. The intermediate cut lives beside it
     * as "cut_" plus the final name, e.g. cut_revert_video1.mp4.
     */
    private void executeRevertVideo(final int startMs, final int endMs) {
        File outFileDir = getTempMovieDir();
        showLoadView("裁剪中..");
        String outFileName = "revert_video";
        File dstFile = new File(outFileDir, outFileName + ".mp4");
        int i = 0;
        while (dstFile.exists()) {
            i++;
            dstFile = new File(outFileDir, outFileName + i + ".mp4");
        }
        filePath = dstFile.getAbsolutePath();
        // The chosen range is cut first, then that cut is reversed.
        final File cutFile = new File(outFileDir, "cut_" + dstFile.getName());
        final boolean[] succeeded = {false};
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    VideoProcessor.cutVideo(getApplicationContext(), Uri.parse(url), cutFile.getAbsolutePath(), startMs, endMs);
                    // The reversal reads the intermediate cut back as a file Uri and writes to
                    // filePath.
                    VideoProcessor.reverseVideo(getApplicationContext(), new VideoProcessor.MediaSource(ShiPingBianJiActivity.this, Uri.fromFile(cutFile)), filePath, true, null);
                    succeeded[0] = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    postError();
                }
                // The intermediate cut is deleted whether the cut, the reversal, both or neither
                // succeeded.
                cutFile.delete();
                if (succeeded[0])
                    startPreviewActivity(filePath);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadView();
                    }
                });
            }
        }).start();


    }

}
