/*
 * Shows the videos recorded in the FilesDao database as a two-column grid, reloading when the
 * screen opens, on a pull-to-refresh and on the more_setting button. Every reload goes through
 * shuju. It first asks for storage read and write permission, then on a worker thread runs
 * BaseApplication.getShiPingSync and reads the stored paths. Finally it returns to the UI thread
 * to stop the spinner and the loading view. Paths whose files no longer exist are deleted from the
 * database, and the remaining paths go to a new ShipEditAdapter, so the grid is rebuilt on each
 * reload.
 */
package com.dallavex.ship.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hjq.toast.ToastUtils;
import com.dallavex.ship.BaseActivity;
import com.dallavex.ship.BaseApplication;
import com.dallavex.ship.R;
import com.dallavex.ship.adapter.ShipEditAdapter;
import com.dallavex.ship.db.FilesDao;
import com.dallavex.ship.util.PermissionUtils;
import com.dallavex.ship.view.MySwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShiPingEditListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{
    private MySwipeRefreshLayout wrong_topic_reflayout;

    private RecyclerView image_fragment;

    private FilesDao filesDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixin_shiping_activity);
        initView();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant result on to PermissionUtils, the same helper that shuju uses to
        // request storage access.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        wrong_topic_reflayout = findViewById(R.id.wrong_topic_reflayout);
        wrong_topic_reflayout.setOnRefreshListener(this);
        image_fragment = findViewById(R.id.image_fragment);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        image_fragment.setLayoutManager(manager);
        ((TextView) (findViewById(R.id.title_setting))).setText("相册视频");


        // Must be created before shuju runs, because the worker thread and the UI callback started
        // there read and delete through this DAO.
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

                // This loading view is hidden by shuju, either in its UI callback after loading or
                // at once if permission is refused.
                showLoadView("加载中...");


                shuju();

                break;
        }
    }

    private void shuju(){
        // The spinner is turned on before the permission request so that a button reload shows it
        // too; the refusal path and the UI callback both turn it off.
        wrong_topic_reflayout.setRefreshing(true);


        Runnable shiping = new Runnable() {
            @Override
            public void run() {


                // Runs on the worker thread before the database read, so this call finishes before
                // getPackageName is asked for the paths.
                BaseApplication.getShiPingSync();

                List<String> paths = filesDao.getPackageName();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        hideLoadView();
                        wrong_topic_reflayout.setRefreshing(false);

                        // When the result is null or empty, only a toast appears, and any adapter
                        // already set stays on the grid.
                        if (paths == null || paths.size() == 0) {
                            ToastUtils.show("您的手机中没有视频");
                        } else {

                            // keep existing files, drop stale records
                            List<String> existingPaths = new ArrayList<>();

                            // For example, with three stored paths whose second file was removed,
                            // the grid gets two entries and the second path is deleted from the
                            // database.
                            for (int j=0;j<paths.size();j++){
                                if ((new File(paths.get(j))).exists()){
                                    existingPaths.add(paths.get(j));
                                }else{
                                    filesDao.delete(paths.get(j));
                                }
                            }


                                ShipEditAdapter adapter = new ShipEditAdapter(ShiPingEditListActivity.this, existingPaths);
                                image_fragment.setAdapter(adapter);

                        }

                    }
                });
            }
        };

        // The worker thread starts only after the callback reports permission; on refusal both
        // loading indicators are cleared so the screen does not stay busy.
        PermissionUtils.requestPermission(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        }, hasPermission -> {
            if (!hasPermission) {
                hideLoadView();
                wrong_topic_reflayout.setRefreshing(false);
                return;
            }
            Thread thread = new Thread(shiping);
            thread.start();
        });
    }


    @Override
    public void onRefresh() {
        shuju();
    }
}
