/*
 * Plays one downloaded item (the "res" ContentBean) with a GSY player in Exo mode and offers four
 * actions: download, share, edit and audio split. Download first asks the server whether the user
 * is a VIP, then requests storage permission, then saves the file with XHttp. On completion it
 * fills a VideoParse record, triggers media scanning and stores the record. Share, edit and audio
 * split each require videoParse.getVideoCover() to hold a local file path. That path comes from a
 * finished download or from the record passed as "qqsa" when "type" is "yes". Pause, resume,
 * destroy and back are forwarded to the player and its orientation helper.
 */
package com.dallavex.ship.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.dallavex.ship.BaseActivity;
import com.dallavex.ship.R;
import com.dallavex.ship.chouyin.AudioCodec;
import com.dallavex.ship.db.DaoUtils;
import com.dallavex.ship.db.FilesDao;
import com.dallavex.ship.db.VideoParse;
import com.dallavex.ship.entity.Constants;
import com.dallavex.ship.entity.ContentBean;
import com.dallavex.ship.entity.VIPRootBean;
import com.dallavex.ship.util.GsonUtils;
import com.dallavex.ship.util.HttpUtil;
import com.dallavex.ship.util.PermissionUtils;
import com.dallavex.ship.util.SeachUtils;
import com.dallavex.ship.util.SharedPreferencesHelper;
import com.dallavex.ship.util.ViewHolder;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.DownloadProgressCallBack;
import com.xuexiang.xhttp2.exception.ApiException;

import java.io.File;

import okhttp3.FormBody;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager;

public class ShiPingBoFangActivity extends BaseActivity implements View.OnClickListener {

    private StandardGSYVideoPlayer videoPlayer;

    /**
     * Item from the "res" extra; its video_info URL is both played here and downloaded.
     */
    private ContentBean contentBean;
    private OrientationUtils orientationUtils;
    /**
     * Starts as an empty record and is replaced by the "qqsa" extra when type is "yes". Its
     * videoCover field holds the local file path, and its emptiness is what the share, edit and
     * split buttons test.
     */
    VideoParse videoParse;
    /**
     * initView calls equals on this directly, so the "type" extra must be present.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ship_bf_activity);
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to PermissionUtils, which the download path uses to request
        // storage permission.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initView() {
        ImageView exit = findViewById(R.id.about_comeback);
        exit.setOnClickListener(this);
        videoPlayer = findViewById(R.id.video_player);
        findViewById(R.id.activity_video_fx).setOnClickListener(this);
        findViewById(R.id.activity_video_xz).setOnClickListener(this);
        findViewById(R.id.activity_video_bj).setOnClickListener(this);
        findViewById(R.id.activity_video_zf).setOnClickListener(this);
        contentBean = (ContentBean) getIntent().getSerializableExtra("res");
        // The player's own back button is hidden; about_comeback closes the screen instead.
        videoPlayer.getBackButton().setVisibility(View.GONE);
        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.setIsTouchWiget(true);
        // Both factories are set through static setters before setUp and startPlayLogic, so this
        // playback uses the Exo player and Exo cache.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);//EXO模式
        CacheFactory.setCacheManager(ExoPlayerCacheManager.class);//exo缓存模式
        videoPlayer.setUp(contentBean.getVideo_info().getUrl(), true, contentBean.getText());
        videoPlayer.startPlayLogic();

        videoParse = new VideoParse();
        type = getIntent().getStringExtra("type");
        if (type.equals("yes")) {
            videoParse = (VideoParse) getIntent().getSerializableExtra("qqsa");
        }
    }


    /**
     * Creates the directory and its parents only when missing; the mkdirs result is ignored.
     */
    private void createDirectory(String directoryPath) {
        File directory = new File(directoryPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_comeback:
                finish();
                break;
            case R.id.activity_video_zf:
                // Shares the saved local file, not the remote URL.
                if (videoParse.getVideoCover() == null || videoParse.getVideoCover().isEmpty()) {
                    Toast.makeText(this, "请先保存到本地，才能分享", Toast.LENGTH_SHORT).show();
                    return;
                }
                ViewHolder.shareFile(this, videoParse.getVideoCover());
                break;
            case R.id.activity_video_bj:
                if (videoParse.getVideoCover() == null || videoParse.getVideoCover().isEmpty()) {
                    Toast.makeText(this, "请先保存到本地，才能编辑", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The editor receives the local file path as its "url" extra.
                String url = videoParse.getVideoCover();
                Intent intent = new Intent(this, ShiPingBianJiActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.activity_video_fx: {
                if (videoParse.getVideoCover() == null || videoParse.getVideoCover().isEmpty()) {
                    Toast.makeText(this, "请先保存到本地，才能音频拆分", Toast.LENGTH_SHORT).show();
                    return;
                }
                showLoadView("音频拆分中...");
                // The MP3 gets a unique name from the current millisecond time; on success that
                // file is shared, and on failure a toast is shown.
                String path = SeachUtils.WX_SYS_PATH3 + System.currentTimeMillis() + "qsy.mp3";
                AudioCodec.getAudioFromVideo(videoParse.getVideoCover(), path, new AudioCodec.AudioDecodeListener() {
                    @Override
                    public void decodeOver() {
                        hideLoadView();
                        ViewHolder.shareFile(ShiPingBoFangActivity.this, path);
                    }

                    @Override
                    public void decodeFail() {
                        Toast.makeText(ShiPingBoFangActivity.this, "音频分离失败", Toast.LENGTH_SHORT).show();
                        hideLoadView();
                    }
                });
            }
            break;
            case R.id.activity_video_xz: {
                // Two guards against re-saving: a record passed in as already saved, and a
                // download already finished on this screen, which set videoCover.
                if ("yes".equals(type)) {
                    Toast.makeText(this, "已经保存到本地了，请勿重复保存哈", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (videoParse.getVideoCover() != null && !videoParse.getVideoCover().isEmpty()) {
                    Toast.makeText(this, "已经下载啦，请勿重复下载", Toast.LENGTH_SHORT).show();
                    return;
                }
                showLoadView("加载中..");

                // The check sends a form with an empty jg_deviceId; the stored "token" value is
                // passed as the last argument.
                FormBody requestBody = new FormBody.Builder()
                        .add("jg_deviceId", "")
                        .build();
                HttpUtil.basePostToken(this, Constants.BASE_REQUEST_URL + "/appapi/Mine/BSCheckUserVIPV2", requestBody, new HttpUtil.HttpRequestCallback() {
                    @Override
                    public void success(String response) {
                        hideLoadView();
                        try {
                            VIPRootBean vipRootBean = GsonUtils.fromJson(response, VIPRootBean.class);
                            // A status of 200 with isUserVip leads to the permission request and
                            // then the download. A non-VIP user is sent to UserCenterActivity. Any
                            // other status shows the server's message, and a parse exception shows
                            // a generic error toast.
                            if (vipRootBean.getStatus() == 200) {
                                if (vipRootBean.getData().getIsUserVip()) {
                                    PermissionUtils.requestPermission(ShiPingBoFangActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, granted -> {
                                        if (granted)
                                            downloadFile(contentBean);
                                    });
                                } else {
                                    Intent userCenterIntent = new Intent(ShiPingBoFangActivity.this, UserCenterActivity.class);
                                    startActivity(userCenterIntent);
                                    Toast.makeText(ShiPingBoFangActivity.this, "您还不是会员，需要开通会员才能下载", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ShiPingBoFangActivity.this, vipRootBean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ShiPingBoFangActivity.this, "判断会员错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // On failure the loader is hidden without any message.
                    @Override
                    public void fail(String error) {
                        hideLoadView();
                    }

                    @Override
                    public void complete() {

                    }
                }, "" + SharedPreferencesHelper.getInstance().getData("token", ""));
            }
            break;

        }
    }

    /**
     * Forwards the activity's pause and resume to the player so playback stops while the screen is
     * hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onVideoResume();
        }
    }

    /**
     * Releases all GSY videos and the orientation listener when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    /**
     * In landscape, back toggles out of fullscreen through the fullscreen button instead of
     * closing. Otherwise the player callbacks are cleared before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    /**
     * Saves into WX_SYS_PATH3, creating it first; only the directory is given, so XHttp picks the
     * file name and reports it in onComplete.
     */
    private void downloadFile(ContentBean video) {
        final String savePath = WX_SYS_PATH3;
        createDirectory(savePath);
        XHttp.downLoad(video.getVideo_info().getUrl())
                .savePath(savePath)
                .execute(new DownloadProgressCallBack<String>() {
                    @Override
                    public void onStart() {
                        showLoadView("下载中..");
                    }

                    @Override
                    public void onError(ApiException e) {
                        hideLoadView();
                        Toast.makeText(ShiPingBoFangActivity.this, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        // progress is shown multiplied by 100 and rounded, so 0.38 displays as "38%".
                        double progress = div(bytesRead, contentLength, 2);
                        // The label text is posted to the UI thread and skipped while
                        // loadMessageView is null.
                        if (loadMessageView != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadMessageView.setText("加载中。。。" + Math.round((progress * 100)) + "%");
                                }
                            });
                        }
                    }

                    // Fills the record: name from the item text, videoPath from the remote URL,
                    // source from the platform (failures there are only logged) and videoCover
                    // from the saved local path.
                    @Override
                    public void onComplete(String path) {
                        hideLoadView();
                        Log.i("test", "coverPath:" + path);
                        videoParse.setVideoName(video.getText());
                        videoParse.setVideoPath(video.getVideo_info().getUrl());
                        try {
                            videoParse.setVideoSource(video.getPlatform());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        videoParse.setVideoCover(path);
                        Uri uri = Uri.fromFile(new File(path));
                        // The file is announced to the media scanner twice: by this broadcast and
                        // by MediaScannerConnection.scanFile below.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(uri);
                        sendBroadcast(intent);
                        Toast.makeText(ShiPingBoFangActivity.this, "保存相册成功", Toast.LENGTH_SHORT).show();
                        FilesDao filesDao = new FilesDao(ShiPingBoFangActivity.this);
                        // Records the local copy, which the local video lists show.
                        filesDao.addPackageName(videoParse.getVideoCover());
                        // Once inserted, videoCover is non-empty, so a second tap on download
                        // shows the "already downloaded" toast instead of downloading again.
                        DaoUtils.instance().getVideoParseDao().insert(videoParse);
                        try {
                            // Scan errors are only logged, and the save is still reported as
                            // successful.
                            MediaScannerConnection.scanFile(ShiPingBoFangActivity.this, new String[]{path}, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
    }

}
