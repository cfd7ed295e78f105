/*
 * Lists downloaded items from the local database, lets the user tick entries and delete their
 * files, and opens a player when a row is tapped. initView wires the views and calls jiazai.
 * jiazai reads the rows on a worker thread, discards and deletes rows whose cover file is missing,
 * then on the UI thread installs the list and a fresh adapter whose selection flags all start
 * false. The delete action only removes files and then reloads, so the reload's file check is what
 * clears the matching rows. The list field is shared: selection flags and click positions are both
 * indexes into it.
 */
package com.dallavex.ship.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavex.ship.BaseFragment;
import com.dallavex.ship.R;
import com.dallavex.ship.activity.ShiPingBoFangActivity;
import com.dallavex.ship.adapter.ShiPingLiShiAdapter;
import com.dallavex.ship.db.DaoUtils;
import com.dallavex.ship.db.VideoParse;
import com.dallavex.ship.db.VideoParseDao;
import com.dallavex.ship.entity.ContentBean;
import com.dallavex.ship.entity.Video_info;
import com.dallavex.ship.view.MySwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JiluFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private ListView image_fragment;
    private MySwipeRefreshLayout wrong_topic_reflayout;

    private View weixin_zanwu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.weixin_shiping_activity2, null);
        initView(inflate);
        return inflate;
    }

    private void initView(View view) {
        //下拉刷新相关
        wrong_topic_reflayout = view.findViewById(R.id.wrong_topic_reflayout);
        // Pull-to-refresh runs the same jiazai reload; the spinner is stopped in its UI-thread
        // step.
        wrong_topic_reflayout.setOnRefreshListener(this);

        image_fragment = view.findViewById(R.id.image_fragment);
        try {
            image_fragment.setDivider(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //标题
        ((TextView) view.findViewById(R.id.title_setting)).setText("已下载");
        ImageView more_setting = view.findViewById(R.id.more_setting);
        // This icon is the delete action handled in onClick.
        more_setting.setOnClickListener(this);

        weixin_zanwu = view.findViewById(R.id.weixin_zanwu);

        jiazai();
    }

    //下载的内容数据源
    List<VideoParse> list;

    public void jiazai() {
        //耗时任务不能放主线程
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // Highest id first, so the adapter, the selection flags and click positions all
                // follow this order.
                List<VideoParse> storedRows = DaoUtils.instance().getVideoParseDao().queryBuilder().orderDesc(VideoParseDao.Properties.Id).list();
                // Filled here and handed to list on the UI thread, which alone reads list.
                final List<VideoParse> loaded = new ArrayList<>();

                if (storedRows != null & storedRows.size() != 0) {
                    for (int i = 0; i < storedRows.size(); i++) {
                        // Rows stay only while their cover file exists; for example, if 3 rows are
                        // stored and the second cover is missing, loaded gets 2 rows and that row
                        // is removed from the table.
                        if (new File(storedRows.get(i).getVideoCover()).exists()) {
                            loaded.add(storedRows.get(i));
                        } else {
                            DaoUtils.instance().getVideoParseDao().delete(storedRows.get(i));
                        }
                    }
                }

                // Posted through the page's own view: once the page is gone, it never runs.
                image_fragment.post(new Runnable() {
                    @Override
                    public void run() {
                        list = loaded;
                        // Called on every reload, so it also dismisses the "删除中.." view that
                        // onClick shows before reloading.
                        hideLoadView();
                        wrong_topic_reflayout.setRefreshing(false);
                        if (list == null || list.size() == 0) {
                            weixin_zanwu.setVisibility(View.VISIBLE);
                            // A null adapter is what makes onClick show the "nothing to delete"
                            // toast instead of reading selections.
                            adapter = null;
                            image_fragment.setAdapter(null);
                        } else {
                            adapter = new ShiPingLiShiAdapter(getActivity(), list);
                            image_fragment.setAdapter(adapter);
                            // One false flag per row keeps the selection list the same size as
                            // list, so index i in onClick refers to list.get(i).
                            List<Boolean> booleanList = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                booleanList.add(false);
                            }
                            adapter.setSelect(booleanList);
                            image_fragment.setOnItemClickListener(JiluFragment.this);
                            weixin_zanwu.setVisibility(View.GONE);
                        }
                    }
                });
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();

    }

    ShiPingLiShiAdapter adapter;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more_setting:
                if (adapter == null) {
                    Toast.makeText(getActivity(), "没有数据可以删除哦，快去获取数据吧", Toast.LENGTH_SHORT).show();
                } else {
                    // Flags come from the adapter, which the user toggles; their positions match
                    // list.
                    List<Boolean> select = adapter.getSelect();
                    Boolean isChoose = false;
                    for (int i = 0; i < select.size(); i++) {
                        if (select.get(i)) {
                            isChoose = true;
                        }
                    }
                    if (isChoose) {
                        showLoadView("删除中..");
                        for (int i = 0; i < select.size(); i++) {
                            if (select.get(i)) {
                                // Only the cover file is deleted here; with flags [false, true],
                                // list.get(1)'s cover goes, and the next jiazai drops and deletes
                                // that row because its file is missing.
                                File file = new File(list.get(i).getVideoCover());
                                file.delete();
                            }
                        }
                        // The reload rebuilds the adapter, so all flags reset to false afterwards.
                        jiazai();
                    } else {
                        Toast.makeText(getActivity(), "请选择想要删除的内容", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        jiazai();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getActivity(), ShiPingBoFangActivity.class);
        ContentBean contentBean = new ContentBean();
        Video_info info = new Video_info();
        // The stored video path is passed as the playback URL, and the row itself is sent as the
        // "qqsa" extra.
        info.setUrl(list.get(i).getVideoPath());
        contentBean.setVideo_info(info);
        contentBean.setText(list.get(i).getVideoName());
        Log.i("test", "url=" + list.get(i).getVideoPath());
        intent.putExtra("res", contentBean);
        intent.putExtra("type", "yes");
        intent.putExtra("qqsa", list.get(i));
        startActivity(intent);
    }

}
