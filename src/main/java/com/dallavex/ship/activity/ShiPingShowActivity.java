/*
 * Plays one video, whose file path arrives in the "path" intent extra, on a loop, and keeps a seek
 * bar in step with playback. At start it also reads bitrate, frame rate, size, rotation and
 * duration through MediaMetadataRetriever, MediaExtractor and VideoUtil. Any failure there is
 * caught, so playback still begins. Buttons share the file, extract its audio into an mp3 through
 * AudioCodec and share that, or encode a gif through GifExtractor; each of these first checks that
 * the file still exists. onPause and onResume together keep the playback position in stopPosition
 * while the activity is in the background.
 */
package com.dallavex.ship.activity;

import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.VideoUtil;
import com.dallavex.ship.BaseActivity;
import com.dallavex.ship.R;
import com.dallavex.ship.chouyin.AudioCodec;
import com.dallavex.ship.util.SeachUtils;
import com.dallavex.ship.util.ViewHolder;
import com.dallavex.ship.videogif.gifencoder.GifExtractor;

import java.io.File;
import java.util.Locale;

public class ShiPingShowActivity extends BaseActivity  implements View.OnClickListener{

    private SeekBar seekBar;
    private int stopPosition;//保存播放停止的位置
    /**
     * Kept as a field so the click handlers and onActivityResult can reach the file after initView
     * returns.
     */
    String path ;

    private VideoView videoView;

    /**
     * Copies the player position in milliseconds into the seek bar every 50 ms while playing; the
     * bar's maximum is set to the duration in onPrepared, the only place that schedules this loop,
     * and the loop stops once isPlaying returns false.
     */
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            if(seekBar != null) {
                seekBar.setProgress(videoView.getCurrentPosition());
            }
            if(videoView.isPlaying()) {
                seekBar.postDelayed(onEverySecond, 50);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ship_show);
        initView();
    }

    private void initView() {
            findViewById(R.id.about_comeback).setOnClickListener(this);

            videoView = findViewById(R.id.videoView);
       seekBar = findViewById(R.id.seekBar);


            final String path = getIntent().getStringExtra("path");
            this.path = path;

        TextView textView = findViewById(R.id.tvInstruction);
        // Created outside the try so the finally block can release it whether or not probing
        // fails.
        MediaExtractor extractor = new MediaExtractor();
        try {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(path);
            String bitrateText = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            // Released before the parse, so a null or non-numeric bitrate that makes parseInt
            // throw does not leave the retriever open.
            retr.release();
            int bitrate = Integer.parseInt(bitrateText);

            extractor.setDataSource(this, Uri.parse(path), null);
            // The format of the selected track supplies the width, height, frame rate, rotation
            // and duration read below.
            int trackIndex = VideoUtil.selectTrack(extractor, false);
            MediaFormat mediaFormat = extractor.getTrackFormat(trackIndex);
            // The value -1 stays when the format lacks the key, and the same applies to rotation
            // and duration below.
            int frameRate = -1;
            if (mediaFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                frameRate = mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            }
            VideoProcessor.MediaSource mediaSource = new VideoProcessor.MediaSource(this, Uri.parse(path));
            float aveFrameRate = VideoUtil.getAveFrameRate(mediaSource);
            int width=mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height=mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
            int rotationDegrees =-1;
            if (mediaFormat.containsKey("rotation-degrees")) {
                rotationDegrees=mediaFormat.getInteger("rotation-degrees");
            }
            // Duration is in microseconds; the format call divides it by 1000 twice, so 5,000,000
            // prints as 5.0s.
            long duration=-1;
            if (mediaFormat.containsKey(MediaFormat.KEY_DURATION)) {
                duration=mediaFormat.getLong(MediaFormat.KEY_DURATION);
            }
            // the summary is built but not shown
            String.format(Locale.ENGLISH,
                    "size:%dX%d,framerate:%d,aveFrameRate:%f,rotation:%d,bitrate:%d,duration:%.1fs",
                    width, height, frameRate, aveFrameRate, rotationDegrees, bitrate, duration
                            / 1000f / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }

        // Playback starts whether or not the probing above succeeded, because all of its errors
        // end in the catch.
        videoView.setVideoURI(Uri.parse(path));
            videoView.start();
            // Once the video is prepared, playback loops, the seek bar's range becomes the
            // duration in milliseconds, and polling starts after one second.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                    seekBar.setMax(videoView.getDuration());
                    seekBar.postDelayed(onEverySecond, 1000);
                }
            });
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress set by onEverySecond also fires this callback, but with fromUser
                    // false, so only the user's drags cause a seek.
                    if(fromUser){
                        videoView.seekTo(progress);

                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });

        findViewById(R.id.ship_show_share).setOnClickListener(this);
        findViewById(R.id.ship_show_share_yinp).setOnClickListener(this);
        findViewById(R.id.ship_show_togif).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.about_comeback:
                finish();
                break;
            case R.id.ship_show_share:

                File file = new File(path);
                if (file.exists()) {

                    ViewHolder.shareFile(ShiPingShowActivity.this, path);

                }else {
                    Toast.makeText(ShiPingShowActivity.this, "文件不存在", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ship_show_share_yinp:

                File file2 = new File(path);
                if (file2.exists()) {

                    showLoadView("音频拆分中...");


                    // The millisecond timestamp in the name gives each extraction its own file
                    // instead of overwriting the last one.
                    final String mp3Path = SeachUtils.WX_SYS_PATH3+System.currentTimeMillis()+"qsy.mp3";

                    // The loading view stays up until one of the two listener methods hides it; on
                    // success the mp3 is shared rather than the video.
                    AudioCodec.getAudioFromVideo(path,mp3Path,new AudioCodec.AudioDecodeListener(){

                        @Override
                        public void decodeOver() {
                            hideLoadView();
                            ViewHolder.shareFile(ShiPingShowActivity.this, mp3Path);
                        }

                        @Override
                        public void decodeFail() {
                            Toast.makeText(ShiPingShowActivity.this, "音频分离失败", Toast.LENGTH_SHORT).show();
                            hideLoadView();
                        }
                    });


                }else {
                    Toast.makeText(ShiPingShowActivity.this, "文件不存在", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ship_show_togif:

                File file3 = new File(path);
                if (file3.exists()) {



                    GifExtractor gifExtractor = new GifExtractor(this, path);

                    // The gif always goes to one fixed file in external storage, so an older
                    // result is deleted first and each conversion replaces the last.
                    String gifPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/zip_ship_haha.gif";
                    File temps = new File(gifPath);
                    if (temps.exists()){
                        temps.delete();
                    }
                    gifExtractor.encoder(this,gifPath,0,6000,5,8,320,240);

                }else {
                    Toast.makeText(ShiPingShowActivity.this, "文件不存在", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 停止播放时，保存当前的位置
        stopPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the position saved in onPause; on the first resume stopPosition is still 0, so
        // playback starts from the beginning.
        videoView.seekTo(stopPosition);
        videoView.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 100, result codes 998 and 996 both share the video at path; other codes and
        // requests are ignored.
        if (requestCode == 100) {


            if (resultCode == 998) {

                ViewHolder.shareFile(this, path);


            } else if (resultCode == 996) {

                ViewHolder.shareFile(this, path);
            }
        }

    }
}
