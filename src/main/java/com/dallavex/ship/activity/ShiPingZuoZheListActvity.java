/*
 * Shows a paged list of one author's videos and opens a player for the tapped row. onCreate reads
 * the platform, uid, name and avatar extras and asks jiazai for the first page. Pull-to-refresh
 * repeats that request, while the list's load-more callback schedules jiazai with the cursor kept
 * in next. A successful reply either replaces lists and the adapter or appends to lists, depending
 * on the loadingMore value captured when that request was sent. A tap plays a row's direct video
 * URL, or first resolves its share URL through a second request.
 */
package com.dallavex.ship.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavex.ship.BaseActivity;
import com.dallavex.ship.BaseApplication;
import com.dallavex.ship.R;
import com.dallavex.ship.adapter.ShiPingZuoZheAdapter;
import com.dallavex.ship.entity.Constants;
import com.dallavex.ship.entity.ContentBean;
import com.dallavex.ship.entity.ResultBean;
import com.dallavex.ship.entity.ResultBean2;
import com.dallavex.ship.entity.Video_info;
import com.dallavex.ship.entity.ZzBody;
import com.dallavex.ship.entity.ZzList;
import com.dallavex.ship.entity.ZzListRoot;
import com.dallavex.ship.util.GsonUtils;
import com.dallavex.ship.util.HttpUtil;
import com.dallavex.ship.view.MyListView;
import com.dallavex.ship.view.MySwipeRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.FormBody;

/**
 * Acts as its own listener for the back button, pull-to-refresh, the list's load-more hook and row
 * taps.
 */
public class ShiPingZuoZheListActvity extends BaseActivity
        implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        MyListView.ILoadListener,
        AdapterView.OnItemClickListener {
    private MySwipeRefreshLayout swipe_refresh_layout;
    private MyListView listview;
    /**
     * True while a load-more request is in progress, so success appends to the list instead of
     * replacing the list and adapter. onRefresh clears it and onLoad sets it; jiazai reads it when
     * it sends a request.
     */
    boolean loadingMore = false;
    /**
     * platform and uid go into every page request, and platform is also copied into each directly
     * played item.
     */
    String platform,uid,url;
    /**
     * Cursor for the next page. It changes only when a reply reports has_more, so after the last
     * page it keeps its old value.
     */
    long next;
    /**
     * Kept so that a newer onLoad or a refresh can cancel a load-more that has not run yet.
     */
    Runnable pendingLoadTask;
    /**
     * Built while the activity is constructed on the main thread, so pendingLoadTask runs on that
     * thread.
     */
    Handler handler = new Handler();

    ShiPingZuoZheAdapter shiPingZuoZheAdapter;
    /**
     * Each new adapter is given this list. Load-more appends to it and then calls
     * notifyDataSetChanged, and onItemClick indexes it by row position.
     */
    List<ZzList> lists;

    /**
     * Passed to every new adapter together with lists.
     */
    private String authorName;
    private String avatar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ship_zuozhe_list_activity);
        initView();
    }
    private void initView(){
        findViewById(R.id.backx).setOnClickListener(this);

        swipe_refresh_layout = findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);

        listview = findViewById(R.id.listview);
        // Removes the row dividers, and a failure here is only logged.
        try {
            listview.setDivider(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        listview.setLoadListener(this);

        platform = getIntent().getStringExtra("platform");
        uid = getIntent().getStringExtra("uid");
        authorName = getIntent().getStringExtra("name");
        avatar = getIntent().getStringExtra("avatar");
        showLoadView("加载中");
        url = getIntent().getStringExtra("url");
        // A cursor of 0 asks for the first page.
        jiazai(uid,platform,0);
    }

    /**
     * Requests one page for author id on platform. A cursor of 0 means the first page and
     * sends no cursor field; any other value is sent as the cursor. A null id shows a toast and
     * sends nothing, so none of the callbacks below run.
     */
    public void jiazai(String id,String platform,long cursor){
        if (id == null){
            Toast.makeText(this, "地址错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // Read now: a refresh or load-more started before the answer comes must not change its use.
        final boolean more = loadingMore;
        FormBody formBody;
        // Example: cursor 0 posts uid and platform only, while a saved next_cursor of 20 also
        // posts cursor=20.
        if (cursor == 0){
            formBody = new FormBody.Builder()
                    .add("uid",id)
                    .add("platform",platform).build();
            try {
                formBody = new FormBody.Builder()
                        .add("uid",id)
                        .add("platform",platform).build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            formBody = new FormBody.Builder()
                    .add("cursor",""+cursor)
                    .add("uid",id)
                    .add("platform",platform).build();
            try {
                formBody = new FormBody.Builder()
                        .add("cursor",""+cursor)
                        .add("uid",id)
                        .add("platform",platform).build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // These callbacks update views and show toasts directly, with no runOnUiThread like the
        // one the item-click request uses.
        HttpUtil.basePost(this,Constants.BASE_REQUEST_URL+"/appapi/tiktok/GetAuthorVideoList", formBody, new HttpUtil.HttpRequestCallback() {
            @Override
            public void success(String value) {
                try {
                    ZzListRoot zzListRoot = GsonUtils.fromJson(value, ZzListRoot.class);
                    // A non-zero code shows the server's msg and leaves the list as it was.
                    if (zzListRoot.getCode() == 0){
                        ZzBody zzBody = zzListRoot.getBody();
                        // First page or refresh: a new adapter rebuilds the rows from scratch.
                        if (!more){
                            lists = zzBody.getList();
                            shiPingZuoZheAdapter = new ShiPingZuoZheAdapter(ShiPingZuoZheListActvity.this,lists,authorName,avatar);
                            listview.setAdapter(shiPingZuoZheAdapter);
                        }else {
                            // Load-more: the new rows are added after the existing ones.
                            lists.addAll(zzBody.getList());
                            shiPingZuoZheAdapter.notifyDataSetChanged();
                        }
                        listview.setOnItemClickListener(ShiPingZuoZheListActvity.this);
                        // next advances only when has_more is true, so a later onLoad asks for the
                        // following page; otherwise remoView is called and next stays put.
                        if (zzBody.getPage().getHas_more()){
                            listview.initView();
                            next = zzBody.getPage().getNext_cursor();
                        }else {
                            listview.remoView();
                        }
                    }else {
                        Toast.makeText(ShiPingZuoZheListActvity.this, ""+zzListRoot.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any parse failure or missing body ends here and is reported as the author
                    // having no more data.
                    e.printStackTrace();
                        Toast.makeText(ShiPingZuoZheListActvity.this, "该作者没有数据了。", Toast.LENGTH_SHORT).show();
                 }
            }
            @Override
            public void fail(String message) {
                Toast.makeText(ShiPingZuoZheListActvity.this, ""+message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void complete() {
                // Clears all three progress indicators, whichever of them started this request.
                listview.loadComplete();
                hideLoadView();
                swipe_refresh_layout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clearing the flag makes the reply replace the list. Removing the queued task stops an
        // older load-more from appending rows after the refresh.
        loadingMore = false;
        handler.removeCallbacks(pendingLoadTask);
        jiazai(uid,platform,0);
    }

    @Override
    public void onLoad() {
        // Set before the delayed task runs, so jiazai captures true when it sends.
        loadingMore = true;
        // Only one load-more can wait at a time: a repeat call within the 100 ms delay replaces
        // the earlier task.
        if (pendingLoadTask != null) {
            handler.removeCallbacks(pendingLoadTask);
        }
        pendingLoadTask = new Runnable() {
            @Override
            public void run() {
                // next is read when the task runs, not when it is posted.
                jiazai(uid,platform,next);
            }
        };
        handler.postDelayed(pendingLoadTask,100);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            // A non-empty video URL with to_parse other than 1 plays directly. Every other row
            // goes through the resolve request with its share URL.
            if (lists.get(position).getVideo_info().getVideo_url() !=null
                    && !lists.get(position).getVideo_info().getVideo_url().equals("")
                    && lists.get(position).getTo_parse() != 1){
                // The player receives only the description, video URL, cover and platform from the
                // row.
                ContentBean contentBean = new ContentBean();
                contentBean.setText(lists.get(position).getVideo_info().getDesc());
                Video_info shuju = new Video_info();
                shuju.setUrl(lists.get(position).getVideo_info().getVideo_url());
                shuju.setCover(lists.get(position).getVideo_info().getCover());
                contentBean.setVideo_info(shuju);
                contentBean.setPlatform(platform);
                Intent goBofang = new Intent(this, ShiPingBoFangActivity.class);
                goBofang.putExtra("res",contentBean);
                // Every player launch from this class sends the same "no" type extra.
                goBofang.putExtra("type","no");
                startActivity(goBofang);
            }else {
                showLoadView("加载中..");
                String shareUrl = lists.get(position).getShare_url();
                // The unencoded form is kept only if UTF-8 encoding throws. Since every Java
                // platform supports UTF-8, the encoded URL built next is the one sent.
                String requestUrl = "https://appapi.shortvideo.example/appapi/Tiktok/GetVideoForChinaVer?appid="+ BaseApplication.DouYinAppID+"&appsecret="+BaseApplication.DouYinAppsecret+"&url=" + shareUrl;
                try {
                     requestUrl = "https://appapi.shortvideo.example/appapi/Tiktok/GetVideoForChinaVer?appid="+ BaseApplication.DouYinAppID+"&appsecret="+BaseApplication.DouYinAppsecret+"&url=" + URLEncoder.encode(shareUrl,"utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    HttpUtil.baseGet(this, requestUrl, new HttpUtil.HttpRequestCallback() {
                        @Override
                        public void success(String value) {
                            try {
                                ResultBean2 resultBean2 = GsonUtils.fromJson(value,ResultBean2.class);
                                // Parsing runs on the callback's thread, and the branches below
                                // move to the UI thread because they start activities, show toasts
                                // and hide the loading view.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (resultBean2!=null){
                                            if (resultBean2.getCode() == 0){
                                                // Types 2 and 3 open the player with the reply
                                                // reparsed as ResultBean, and type 1 only shows a
                                                // toast. Any other type just hides the loading view.
                                                if (resultBean2.getBody().getType() ==2){
                                                    Intent bofang = new Intent(ShiPingZuoZheListActvity.this, ShiPingBoFangActivity.class);
                                                    ResultBean body = GsonUtils.fromJson(value, ResultBean.class);
                                                    bofang.putExtra("res",body.getBody());
                                                    bofang.putExtra("type","no");
                                                    startActivity(bofang);
                                                }else if(resultBean2.getBody().getType() ==1){
                                                    Toast.makeText(ShiPingZuoZheListActvity.this, "这是图集，不支持打开", Toast.LENGTH_LONG).show();
                                                }else if (resultBean2.getBody().getType() ==3){
                                                    Intent goBofang = new Intent(ShiPingZuoZheListActvity.this, ShiPingBoFangActivity.class);
                                                    ResultBean body = GsonUtils.fromJson(value, ResultBean.class);
                                                    goBofang.putExtra("res",body.getBody());
                                                    goBofang.putExtra("type","no");
                                                    startActivity(goBofang);
                                                }
                                            }else {
                                                Toast.makeText(ShiPingZuoZheListActvity.this, ""+resultBean2.getMsg(), Toast.LENGTH_SHORT).show();
                                            }
                                        }else {
                                            Toast.makeText(ShiPingZuoZheListActvity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                                        }
                                        hideLoadView();
                                    }
                                });
                            } catch (Exception e) {
                                // A parse error is reported, and the loading view is hidden on the
                                // UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ShiPingZuoZheListActvity.this, "视频地址错误，请查看帮助", Toast.LENGTH_SHORT).show();
                                        hideLoadView();
                                    }
                                });
                                e.printStackTrace();
                            }
                        }


                        @Override
                        public void fail(String message) {
                            Toast.makeText(ShiPingZuoZheListActvity.this, message, Toast.LENGTH_SHORT).show();
                            hideLoadView();
                        }

                        @Override
                        public void complete() {
                            // hideLoadView is called from success, fail and complete, so every
                            // outcome the callback reports hides the view.
                            hideLoadView();
                        }
                    });
                } catch (Exception e) {
                    // Only exceptions thrown by the baseGet call itself reach this catch.
                    e.printStackTrace();
                    Toast.makeText(this, "视频地址错误，操作步骤请查看帮助", Toast.LENGTH_SHORT).show();
                }
         }
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view registered with this listener.
        if (view.getId() == R.id.backx){
            finish();
        }
    }
}
