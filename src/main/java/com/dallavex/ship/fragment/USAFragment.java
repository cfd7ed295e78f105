/*
 * Shows a pull-to-refresh list of video rows fetched by POST in pages of 50 for country US, and
 * opens a player activity for a tapped row. jiazai is the only loader. A refresh call replaces
 * list and builds a new adapter on it, while a load-more call appends to that same list and
 * notifies the adapter, so a refresh response must arrive before any load-more can append.
 * nextPage is shared by both paths, and onLoad debounces scroll-end triggers through handler.
 */
package com.dallavex.ship.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavex.ship.BaseFragment;
import com.dallavex.ship.R;
import com.dallavex.ship.activity.ShiPingBoFangActivity;
import com.dallavex.ship.adapter.UsaAdapter;
import com.dallavex.ship.entity.Constants;
import com.dallavex.ship.entity.ResultBean;
import com.dallavex.ship.entity.ResultBean2;
import com.dallavex.ship.entity.UsaRoot;
import com.dallavex.ship.entity.UsaRows;
import com.dallavex.ship.util.GsonUtils;
import com.dallavex.ship.util.HttpUtil;
import com.dallavex.ship.util.SharedPreferencesHelper;
import com.dallavex.ship.view.MyListView;
import com.dallavex.ship.view.MySwipeRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.FormBody;

public class USAFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MyListView.ILoadListener, AdapterView.OnItemClickListener {

    private MySwipeRefreshLayout swipe_refresh_layout;
    private MyListView listview;
    List<UsaRows> list;
    /**
     * Created anew on each refresh response, on the list object just assigned to list.
     */
    private UsaAdapter adapter;
    /**
     * Page index sent with the next request: it starts at 1, rises after each parsed response and
     * is reset to 1 by onRefresh, so the first load asks for 1 and the first load-more asks for 2.
     */
    private int nextPage=1;
    /**
     * pendingLoad is posted to this Handler, which is bound to the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.usa, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);
        listview = view.findViewById(R.id.listview);
        try {
            listview.setDivider(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        listview.setLoadListener(this);
        // The first page is loaded as a refresh, which creates the adapter that later load-more
        // responses depend on.
        jiazai(nextPage,true);

    }
    /**
     * Requests page index with 50 rows for country US and sends the stored token with it. When
     * isRefresh is true the list and adapter are replaced; when it is false the rows are appended
     * to the current list.
     */
    public void jiazai(int index, final boolean isRefresh) {
        FormBody formBody = new FormBody.Builder()
                .add("index", index+"")
                .add("count", "50")
                .add("country", "US")
                .build();
        HttpUtil.basePostToken(getActivity(), "https://video-api.example/appapi/tiktok/GetVideoDetail", formBody, new HttpUtil.HttpRequestCallback() {
            @Override
            public void success(String responseBody) {
                // The loading view is hidden before the activity check, so it is cleared even when
                // the rest of the callback is skipped.
                hideLoadView();
                // Nothing to show once the page has left its activity.
                if (getActivity() == null) return;
                try {
                    UsaRoot root = GsonUtils.fromJson(responseBody, UsaRoot.class);
                    swipe_refresh_layout.setRefreshing(false);
                    if (isRefresh==true){
                        list = root.getData().getRows();
                        adapter = new UsaAdapter(getActivity(), list);
                        listview.setAdapter(adapter);
                        // MyListView.initView runs only when the first page has at least 10 rows;
                        // a null list or 0 to 9 rows skips it.
                        if (list!=null&&list.size() >=10) {
                            listview.initView();
                        }
                        nextPage++;
                    }else {
                        // Load-more appends in place. The adapter was built on this same list
                        // object, so notifyDataSetChanged shows the new rows. Null rows add
                        // nothing and end in the end-of-data toast.
                        if (root.getData().getRows() != null) {
                            list.addAll(root.getData().getRows());
                        }
                        adapter.notifyDataSetChanged();
                        listview.loadComplete();
                        // Advances even when the page came back empty, so a further load-more asks
                        // for the following page.
                        nextPage++;
                        //1.数据全部加载完毕
                        if (root.getData().getRows()==null||root.getData().getRows().size()==0){
                            Toast.makeText(getActivity(), "已经加载完啦。没有数据啦", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Rows can only be tapped after the first parsed response, since the click
                    // listener is set here and nowhere earlier.
                    listview.setOnItemClickListener(USAFragment.this);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "服务器地址错误", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }


            }

            @Override
            public void fail(@NonNull String reason) {
                hideLoadView();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void complete() {
                // Clears both the pull-to-refresh spinner and the list's loading-more state,
                // whichever path started the request.
                swipe_refresh_layout.setRefreshing(false);
                listview.loadComplete();
            }
        }, "" + SharedPreferencesHelper.getInstance().getData("token", ""));
    }
    @Override
    public void onRefresh() {
        nextPage=1;
        jiazai(1,true);
    }

    @Override
    public void onLoad() {
        // Load triggers within 100 ms cancel the pending request and keep only the latest. nextPage
        // is read when the runnable runs, not when it is posted.
        if (pendingLoad != null) {
            handler.removeCallbacks(pendingLoad);
        }
        // The new runnable is kept in pendingLoad so the next onLoad within 100 ms can remove it
        // from the handler queue.
        pendingLoad = new Runnable() {
            @Override
            public void run() {
                jiazai(nextPage,false);
            }
        };
        handler.postDelayed(pendingLoad, 100);
    }

    Runnable pendingLoad;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into list, which is the list the adapter shows.
        final String author_unique_id = list.get(position).getAuthor_unique_id();
        final String official_id = list.get(position).getOfficial_id();
        showLoadView("加载中..");
        // The page URL is assembled from the row's author and video ids, for example author a and
        // id 1 give a path ending in /@a/video/1.
        String videoPageUrl="https://www.tiktok.com/@"+author_unique_id+"/video/"+official_id;
        // This unencoded request URL stays in use only if the encoding below throws.
        String requestUrl=Constants.BASE_REQUEST_URL+"/appapi/tiktok/GetVideoDouyinNew?urlDouyin="+videoPageUrl;
        try {
            requestUrl=Constants.BASE_REQUEST_URL+"/appapi/tiktok/GetVideoDouyinNew?urlDouyin="+ URLEncoder.encode(videoPageUrl,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            HttpUtil.baseGet(getActivity(), requestUrl, new HttpUtil.HttpRequestCallback() {
                @Override
                public void success(String s) {
                    // Nothing to show once the page has left its activity.
                    if (getActivity() == null) return;
                    try {
                        // ResultBean2 is used only to read code, message and body type; the player
                        // receives the body parsed from the same text into ResultBean.
                        final ResultBean2 resultBean = GsonUtils.fromJson(s, ResultBean2.class);
                        // Toasts and starting the player go through runOnUiThread, which runs the
                        // block at once when already on the main thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (resultBean!=null){
                                    if (resultBean.getCode()==0){
                                        // Types 2 and 3 open the player with the same extras, type
                                        // 1 shows a toast, and any other type only hides the
                                        // loading view.
                                        if (resultBean.getBody().getType() == 2) {
                                            Intent intent = new Intent(getActivity(), ShiPingBoFangActivity.class);
                                            intent.putExtra("res", GsonUtils.fromJson(s, ResultBean.class).getBody());
                                            intent.putExtra("type", "no");
                                            startActivity(intent);
                                        } else if (resultBean.getBody().getType() == 1){
                                            Toast.makeText(getActivity(), "这是图集，不支持打开", Toast.LENGTH_LONG).show();
                                        }else if (resultBean.getBody().getType() == 3){
                                            Intent intent = new Intent(getActivity(), ShiPingBoFangActivity.class);
                                            intent.putExtra("res", GsonUtils.fromJson(s, ResultBean.class).getBody());
                                            intent.putExtra("type", "no");
                                            startActivity(intent);
                                        }
                                    }
                                    else Toast.makeText(getActivity(), ""+resultBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }else Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                                hideLoadView();
                            }
                        });
                    } catch (Exception e) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "视频地址错误，请查看帮助", Toast.LENGTH_SHORT).show();
                                hideLoadView();
                            }
                        });
                        e.printStackTrace();
                    }
                }

                @Override
                public void fail(@NonNull String s) {
                    // The reason from HttpUtil is shown as given; the loading view is hidden by
                    // complete, not here.
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void complete() {
                    hideLoadView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideLoadView();
            Toast.makeText(getActivity(), "视频地址错误，操作步骤请查看教程", Toast.LENGTH_SHORT).show();
        }
    }
}
