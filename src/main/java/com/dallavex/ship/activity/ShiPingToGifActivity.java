/*
 * Lists the stored video paths from FilesDao in a two-column grid and reacts to messages posted to
 * its Handler by converting a video to a gif or extracting its audio. shuju reads the paths on a
 * worker thread, removes database rows whose files are gone, and on the UI thread installs an
 * ImageTwoAdapter that receives the handler. The more_setting button first scans
 * BaseApplication.WX_SYS_PATH3 on a background thread and then calls shuju, so the list is read
 * after that scan. onActivityResult shares the file whose path is returned by requests 100 and
 * 101.
 */
package com.dallavex.ship.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavex.ship.BaseActivity;
import com.dallavex.ship.BaseApplication;
import com.dallavex.ship.R;
import com.dallavex.ship.adapter.ImageTwoAdapter;
import com.dallavex.ship.chouyin.AudioCodec;
import com.dallavex.ship.db.FilesDao;
import com.dallavex.ship.util.SeachUtils;
import com.dallavex.ship.util.ViewHolder;
import com.dallavex.ship.videogif.gifencoder.GifExtractor;
import com.dallavex.ship.view.MySwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShiPingToGifActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{
    private MySwipeRefreshLayout wrong_topic_reflayout;

    private RecyclerView image_fragment;

    private FilesDao filesDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixin_shiping_activity);
        initView();
    }


    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        wrong_topic_reflayout = findViewById(R.id.wrong_topic_reflayout);
        wrong_topic_reflayout.setOnRefreshListener(this);
        image_fragment = findViewById(R.id.image_fragment);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        image_fragment.setLayoutManager(manager);
        ((TextView) (findViewById(R.id.title_setting))).setText("相册视频");


        // Must exist before shuju, whose worker thread and UI callback use it.
        filesDao = new FilesDao(this);

        shuju();

        findViewById(R.id.more_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.more_setting:


                // Hidden again by shuju's UI callback once the rescan and the reload finish.
                showLoadView("加载中...");



                Runnable shiping = new Runnable() {
                    @Override
                    public void run() {
                        // Runs on this same thread before shuju, so the scan completes before the
                        // paths are read; shuju then starts its own worker thread.
                        BaseApplication.searchFile(BaseApplication.WX_SYS_PATH3,"");

                        shuju();
                    }
                };
                new Thread(shiping).start();


                break;
        }
    }

    private void shuju(){


        Runnable shiping = new Runnable() {
            @Override
            public void run() {


                // Read off the UI thread; the UI Runnable below uses the captured list.
                List<String> paths = filesDao.getPackageName();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        hideLoadView();

                        // A null or empty list leaves the current adapter in place and shows no
                        // message; only the refresh indicator stops.
                        if (paths == null || paths.size() == 0) {
                            wrong_topic_reflayout.setRefreshing(false);

                        } else {

                            // keep existing files, drop stale records
                            List<String> existingPaths = new ArrayList<>();

                            // Files that are missing are deleted from the database and left out,
                            // so the adapter gets only the paths that existed at this moment.
                            for (int j=0;j<paths.size();j++){
                                if ((new File(paths.get(j))).exists()){
                                    existingPaths.add(paths.get(j));
                                }else{
                                    filesDao.delete(paths.get(j));
                                }
                            }

                            wrong_topic_reflayout.setRefreshing(false);
                            // Each load replaces the adapter with a new one, which is handed the
                            // handler below.
                            ImageTwoAdapter wrongTopicAdapter = new ImageTwoAdapter(ShiPingToGifActivity.this, existingPaths,handler);
                            image_fragment.setAdapter(wrongTopicAdapter);

                        }

                    }
                });
            }
        };

        new Thread(shiping).start();


    }

    // arg1 100: convert the video in obj to a gif; 120: extract its audio and share it
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.arg1 == 100){
                // Concatenation turns obj into text; a null obj becomes the text "null", which
                // then fails the exists check.
                String videoPath = ""+msg.obj;

                File videoFile = new File(videoPath);
                if (videoFile.exists()) {


                    GifExtractor gifExtractor = new GifExtractor(ShiPingToGifActivity.this, videoPath);

                    // Fixed output file, so any earlier gif is deleted and each conversion
                    // replaces the previous result.
                    String gifPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/zip_ship_haha.gif";
                    File temps = new File(gifPath);
                    if (temps.exists()){
                        temps.delete();
                    }
                    gifExtractor.encoder(ShiPingToGifActivity.this,gifPath,0,6000,5,8,320,240);

                }else {
                    Toast.makeText(ShiPingToGifActivity.this, "文件不存在", Toast.LENGTH_SHORT).show();
                }


            }else
            if (msg.arg1 == 120){


                String videoPath = ""+msg.obj;


                // There is no exists check in this branch; the loading view stays until one of the
                // listener methods hides it.
                showLoadView("音频拆分中...");


                final String mp3Path = SeachUtils.WX_SYS_PATH3+System.currentTimeMillis()+"qsy.mp3";

                AudioCodec.getAudioFromVideo(videoPath,mp3Path,new AudioCodec.AudioDecodeListener(){

                    @Override
                    public void decodeOver() {
                        hideLoadView();
                        ViewHolder.shareFile(ShiPingToGifActivity.this, mp3Path);
                    }

                    @Override
                    public void decodeFail() {
                        Toast.makeText(ShiPingToGifActivity.this, "音频分离失败", Toast.LENGTH_SHORT).show();
                        hideLoadView();
                    }
                });


            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request branches read the path extra, so a null Intent returns before either branch
        // runs.
        if (data == null) {
            return;
        }
        // Requests 100 and 101 are handled alike: codes 998 and 996 share the file named by the
        // returned path extra, and other codes do nothing.
        if (requestCode == 100) {


            String path  = data.getStringExtra("path");



            if (resultCode == 998) {

                ViewHolder.shareFile(this, path);


            } else if (resultCode == 996) {

                ViewHolder.shareFile(this, path);
            }
        }else
        if (requestCode == 101) {


            String path  = data.getStringExtra("path");



            if (resultCode == 998) {

                ViewHolder.shareFile(this, path);


            } else if (resultCode == 996) {

                ViewHolder.shareFile(this, path);
            }
        }

    }

    @Override
    public void onRefresh() {
        shuju();
    }
}
