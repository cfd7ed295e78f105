/*
 * Shows the same paged video list as USAFragment, but the feed URL comes from
 * Constants.BASE_REQUEST_URL, the country field is sent empty, and a loading view is shown before
 * the first request. jiazai replaces list or appends to it as in that class, and nextPage is
 * shared with onRefresh and the debounced onLoad. Tapping a row sends the row's video page URL to
 * a separate parsing endpoint, parses the reply once into ResultBean and, on code 0, opens the
 * player without checking a content type.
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

public class UsaFragment3 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MyListView.ILoadListener, AdapterView.OnItemClickListener {

    private MySwipeRefreshLayout swipe_refresh_layout;
    private MyListView listview;
    List<UsaRows> list;
    private UsaAdapter adapter;
    /**
     * Next page to request; starts at 1, rises after each parsed response and returns to 1 on
     * refresh.
     */
    private int nextPage = 1;
    /**
     * Posts the debounced load-more runnable and is bound to the thread that constructs the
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
        // The loading view covers the first load only; hideLoadView in success or fail takes it
        // down.
        showLoadView("加载中。。");
        jiazai(nextPage, true);

    }

    public void jiazai(int index, final boolean isRefresh) {
        String feedUrl = Constants.BASE_REQUEST_URL + "/appapi/tiktok/GetVideoDetail";
        FormBody formBody = new FormBody.Builder()
                .add("index", index + "")
                .add("count", "50")
                .add("country", "")
                .build();
        HttpUtil.basePostToken(getActivity(), feedUrl, formBody, new HttpUtil.HttpRequestCallback() {
            @Override
            public void success(String responseBody) {
                hideLoadView();
                // Nothing to show once the page has left its activity.
                if (getActivity() == null) return;
                try {
                    UsaRoot root = GsonUtils.fromJson(responseBody, UsaRoot.class);
                    swipe_refresh_layout.setRefreshing(false);
                    if (isRefresh == true) {
                        // The adapter is built on this exact list object, so load-more can append
                        // to it and just notify.
                        list = root.getData().getRows();
                        adapter = new UsaAdapter(getActivity(), list);
                        listview.setAdapter(adapter);
                        // With fewer than 10 rows, or none, MyListView.initView is not called.
                        if (list != null && list.size() >= 10) {
                            listview.initView();
                        }
                        nextPage++;
                    } else {
                        if (root.getData().getRows() != null) {
                            // Null rows append nothing and fall through to the end-of-data toast.
                            list.addAll(root.getData().getRows());
                        }
                        adapter.notifyDataSetChanged();
                        listview.loadComplete();
                        // Advances even for an empty page, so the following load-more asks for the
                        // page after it.
                        nextPage++;
                        //1.数据全部加载完毕
                        if (root.getData().getRows() == null || root.getData().getRows().size() == 0) {
                            Toast.makeText(getActivity(), "已经加载完啦。没有数据啦", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Taps are only handled once a response has parsed, as this is where the click
                    // listener is set.
                    listview.setOnItemClickListener(UsaFragment3.this);
                } catch (Exception e) {
                    // Covers unparseable bodies and a null getData; nextPage is left unchanged
                    // when parsing fails first.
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
                // Resets both spinners, whichever of refresh or load-more started this request.
                swipe_refresh_layout.setRefreshing(false);
                listview.loadComplete();
            }
        }, "" + SharedPreferencesHelper.getInstance().getData("token", ""));
    }

    @Override
    public void onRefresh() {
        nextPage = 1;
        jiazai(1, true);
    }

    @Override
    public void onLoad() {
        // Load triggers within 100 ms collapse into one request, and nextPage is read when the
        // runnable runs.
        if (pendingLoad != null) {
            // Only the newest pending load survives: two triggers 50 ms apart send one request,
            // 100 ms after the second.
            handler.removeCallbacks(pendingLoad);
        }
        pendingLoad = new Runnable() {
            @Override
            public void run() {
                jiazai(nextPage, false);
            }
        };
        handler.postDelayed(pendingLoad, 100);
    }

    Runnable pendingLoad;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes list directly, the list the adapter was built on.
        final String author_unique_id = list.get(position).getAuthor_unique_id();
        final String official_id = list.get(position).getOfficial_id();
        showLoadView("加载中..");
        String videoPageUrl = "https://www.tiktok.com/@" + author_unique_id + "/video/" + official_id;
        // Used as is only if encoding the page URL below throws.
        String requestUrl="https://api-sv.videoparse.cn/api/video/normalParse?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET&url=" + videoPageUrl;
        try {
            // The whole page URL is percent-encoded into the url query value, so its slashes and @
            // become %2F and %40.
            requestUrl="https://api-sv.videoparse.cn/api/video/normalParse?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET&url=" + URLEncoder.encode(videoPageUrl, "utf-8");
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
                        // One parse drives everything: null gives the network toast, code 0 opens
                        // the player with the body, and any other code shows the reply's message.
                        final ResultBean resultBean = GsonUtils.fromJson(s, ResultBean.class);
                        if (resultBean != null) {
                            if (resultBean.getCode() == 0) {
                                Intent intent = new Intent(getActivity(), ShiPingBoFangActivity.class);
                                intent.putExtra("res", resultBean.getBody());
                                intent.putExtra("type", "no");
                                // The player is started from the host activity, and on code 0 no
                                // type is checked.
                                getActivity().startActivity(intent);
                            } else
                                Toast.makeText(getActivity(), "" + resultBean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                        // Reached in every branch that does not throw, so the loading view is
                        // hidden whatever the outcome.
                        hideLoadView();
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "视频地址错误，请查看教程", Toast.LENGTH_SHORT).show();
                        hideLoadView();
                        e.printStackTrace();
                    }
                }

                @Override
                public void fail(@NonNull String s) {
                    // Shows the reason text as given; complete hides the loading view.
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
            // Hides the loading view and shows a toast when starting the request throws.
            Toast.makeText(getActivity(), "视频地址错误，操作步骤请查看教程", Toast.LENGTH_SHORT).show();
        }
    }
}
