/*
 * Shows a pull-to-refresh, paged list of video rows from the backend's detail endpoint, requested
 * with an empty country value and 50 rows per page. initView asks for the first page as a refresh.
 * onRefresh resets nextPage to 1 and replaces the list and adapter. onLoad waits 100 ms and then
 * appends the next page. The list, adapter and nextPage are shared by the load callbacks and
 * onItemClick, so a refresh must succeed before an append or a tap can use them. A tap asks the
 * backend to resolve the row's video and opens ShiPingBoFangActivity for result types 2 and 3.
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

public class TuiJianFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MyListView.ILoadListener, AdapterView.OnItemClickListener {
    private MySwipeRefreshLayout swipe_refresh_layout;
    private MyListView listview;
    private UsaAdapter adapter;
    /**
     * Index of the page the next request asks for. It starts at 1 and only rises after a response
     * parses, so after the first page it is 2.
     */
    private int nextPage = 1;
    /**
     * Rows behind the adapter, and the lookup for tapped positions; a refresh replaces it and a
     * load-more appends to it.
     */
    List<UsaRows> list;
    /**
     * Last scheduled load-more task, kept so that the next onLoad can cancel it before it runs.
     */
    Runnable pendingLoad;
    /**
     * The no-argument constructor binds to the Looper of the thread that builds the fragment;
     * delayed load-more tasks run there.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.usa, null);
        // initView attaches the listeners and starts the first request before the view is
        // returned.
        initView(view);
        return view;
    }

    private void initView(View view) {
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);
        listview = view.findViewById(R.id.listview);
        // A failure to clear the divider is only logged, so the rest of the setup still runs.
        try {listview.setDivider(null);}catch (Exception e){e.printStackTrace();}
        listview.setLoadListener(this);
        // nextPage is still 1 here, and isRefresh=true makes the response build a new adapter
        // rather than append.
        jiazai(nextPage, true);
    }

    /**
     * Posts index=page, count=50 and an empty country with the stored token. isRefresh chooses
     * between replacing the rows and appending to them. Example: a refresh with page 1 shows up to
     * 50 rows and leaves nextPage at 2, so the next load-more asks for index 2.
     */
    public void jiazai(int page, boolean isRefresh) {
        String FMS_URL = Constants.BASE_REQUEST_URL + "/appapi/tiktok/GetVideoDetail";
        FormBody formBody = new FormBody.Builder()
                .add("index", "" + page)
                .add("count", "50")
                .add("country", "")
                .build();
        // The token is read from shared preferences at each request, with an empty default.
        HttpUtil.basePostToken(getActivity(), FMS_URL, formBody, new HttpUtil.HttpRequestCallback() {

            @Override
            public void success(String value) {
                //成功回调
                hideLoadView();
                // Nothing to show once the page has left its activity.
                if (getActivity() == null) return;
                try {
                    // If the response has no data object, getData() returns null and the next call
                    // throws into the catch below.
                    UsaRoot bean = GsonUtils.fromJson(value, UsaRoot.class);
                    swipe_refresh_layout.setRefreshing(false);
                    if (isRefresh) {
                        // The adapter gets this same list object, so the rows appended later show
                        // up through notifyDataSetChanged without a new adapter.
                        list = bean.getData().getRows();
                        adapter = new UsaAdapter(getActivity(), list);
                        listview.setAdapter(adapter);
                        // listview.initView runs only when the first page has at least 10 rows;
                        // with 9 rows, or none, it is skipped.
                        if (list != null && list.size() >= 10) listview.initView();
                        nextPage++;
                    } else {
                        // A null page adds nothing. An empty or null page still advances nextPage
                        // and shows the end-of-data toast.
                        if (bean.getData().getRows() != null) {
                            // Appends into the list the adapter already holds.
                            list.addAll(bean.getData().getRows());
                        }
                        adapter.notifyDataSetChanged();
                        // Ends the list's load-more state so that a later scroll can trigger
                        // onLoad again.
                        listview.loadComplete();
                        nextPage++;
                        if (bean.getData().getRows() == null || bean.getData().getRows().size() == 0) {
                            //没数据了
                            Toast.makeText(getActivity(), "已经加载完啦。没有数据啦", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Set after each parsed response, so taps only reach onItemClick once list has
                    // been assigned.
                    listview.setOnItemClickListener(TuiJianFragment.this);
                } catch (Exception e) {
                    // A parse or data-shape error lands here without advancing nextPage, so the
                    // next load asks for the same page.
                    Toast.makeText(getActivity(), "服务器地址错误", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            // A network failure leaves nextPage and the rows unchanged, so a retry asks for the
            // same page.
            @Override
            public void fail(String error) {
                //请求失败回调
                hideLoadView();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
            }

            // Clears both the refresh spinner and the list's load state.
            @Override
            public void complete() {
                //请求完成回调,可以关闭加载等
                swipe_refresh_layout.setRefreshing(false);
                listview.loadComplete();
            }
        },SharedPreferencesHelper.getInstance().getData("token", "") + "");
    }

    @Override
    public void onRefresh() {
        //刷新
        nextPage = 1;
        // Any load-more task still waiting is not cancelled here.
        jiazai(nextPage, true);
    }

    @Override
    public void onLoad() {
        //加载更多
        if (pendingLoad != null) handler.removeCallbacks(pendingLoad);
        // Cancelling the previous task first collapses several onLoad calls within 100 ms into one
        // request. nextPage is read when the task runs.
        pendingLoad = new Runnable() {
            @Override
            public void run() {
                // Runs with the refreshed-or-appended nextPage current when the 100 ms delay ends.
                jiazai(nextPage, false);
            }
        };
        handler.postDelayed(pendingLoad, 100);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final String item_uuid = list.get(position).getAuthor_unique_id();
        final String videoId = list.get(position).getOfficial_id();
        showLoadView("加载中..");
        String videoPageUrl = "https://www.tiktok.com/@" + item_uuid + "/video/" + videoId;
        // This unencoded form is used only if the encoding call below throws.
        String requestUrl = Constants.BASE_REQUEST_URL + "/appapi/tiktok/GetVideoDouyinNew?urlDouyin=" + videoPageUrl;
        try {
            requestUrl = Constants.BASE_REQUEST_URL + "/appapi/tiktok/GetVideoDouyinNew?urlDouyin=" + URLEncoder.encode(videoPageUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            HttpUtil.baseGet(getActivity(), requestUrl, new HttpUtil.HttpRequestCallback() {
                @Override
                public void success(String value) {
                    //成功回调
                    // Nothing to show once the page has left its activity.
                    if (getActivity() == null) return;
                    try {
                        // ResultBean2 is read only for code, type and msg; the body handed to the
                        // player is parsed again from the same JSON as ResultBean.
                        ResultBean2 resultBean = GsonUtils.fromJson(value, ResultBean2.class);
                        // Toasts and startActivity go through runOnUiThread so they run on the UI
                        // thread whichever thread delivers the callback.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (resultBean != null) {
                                    // Only code 0 reaches the type check; any other code shows the
                                    // response's msg.
                                    if (resultBean.getCode() == 0) {
                                        // Types 2 and 3 open the player with the same extras, type
                                        // 1 shows a toast, and any other type only hides the
                                        // loading view.
                                        if (resultBean.getBody().getType() == 2) {
                                            //普通视频
                                            Intent intent = new Intent(getActivity(), ShiPingBoFangActivity.class);
                                            // "res" carries the ResultBean body and "type" is "no"
                                            // for the player activity.
                                            intent.putExtra("res", GsonUtils.fromJson(value, ResultBean.class).getBody());
                                            intent.putExtra("type", "no");
                                            startActivity(intent);
                                        } else if (resultBean.getBody().getType() == 1) {
                                            //图片集合，这里没有收录
                                            Toast.makeText(getActivity(), "这是图集，不支持打开", Toast.LENGTH_LONG).show();
                                        } else if (resultBean.getBody().getType() == 3) {
                                            //普通视频
                                            Intent intent = new Intent(getActivity(), ShiPingBoFangActivity.class);
                                            intent.putExtra("res", GsonUtils.fromJson(value, ResultBean.class).getBody());
                                            intent.putExtra("type", "no");
                                            startActivity(intent);
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), resultBean.getMsg() + "", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                                }
                                // Runs after every branch above, so the loading view closes
                                // whatever the result.
                                hideLoadView();
                            }
                        });

                    } catch (Exception e) {
                        // A parse error is reported on the UI thread, and the loading view is
                        // closed there as well.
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
                public void fail(String error) {
                    //请求失败回调
                    if (getActivity() == null) return;
                    // Shows the error text exactly as HttpUtil passed it.
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void complete() {
                    // Closes the loading view from the request's completion callback as well.
                    hideLoadView();
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while the request is being set up; the loading view is
            // closed and a toast is shown.
            e.printStackTrace();
            hideLoadView();
            Toast.makeText(getActivity(), "视频地址错误，操作步骤请查看教程", Toast.LENGTH_SHORT).show();
        }
    }
}
