/*
 * Adds paging to a ListView by registering itself as its own scroll listener, so a later
 * setOnScrollListener call would replace it and stop paging. onScroll caches the last visible row
 * and the row count on every scroll. onScrollStateChanged compares the two once scrolling stops
 * and calls the listener when the final row is on screen. The loading flag lets each visit to the
 * bottom start only one load. loadEnabled, switched on and off together with the footer, gates the
 * whole check.
 */
package com.dallavex.ship.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with "load more": once initView() enables it, scrolling to the last row and stopping
 * calls ILoadListener.onLoad() once; loadComplete() ends that load, remoView() turns paging off.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {
    private ILoadListener loadListener;
    private TextView footer;
    private boolean footerAdded;
    private boolean loadEnabled;
    /**
     * Set before onLoad runs and cleared only by loadComplete, so a caller that never calls
     * loadComplete gets no further loads.
     */
    private boolean loading;
    private int lastVisibleItem;
    /**
     * This is the count ListView passes to onScroll, which includes the footer row once it is
     * added.
     */
    private int totalItemCount;

    public interface ILoadListener {
        void onLoad();
    }

    public MyListView(Context context) {
        super(context);
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        footer = new TextView(context);
        footer.setText("加载中...");
        footer.setGravity(Gravity.CENTER);
        // 12dp in pixels: at density 2.0 this is 24 px above and below the text.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(0, padding, 0, padding);
        setOnScrollListener(this);
    }

    public void setLoadListener(ILoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * More pages exist: shows the footer and enables load-more.
     */
    public void initView() {
        if (!footerAdded) {
            // The footer is added as not selectable, so it can't be clicked. footerAdded stops the
            // same view from being added twice.
            addFooterView(footer, null, false);
            footerAdded = true;
        }
        footer.setVisibility(VISIBLE);
        loadEnabled = true;
    }

    /**
     * No more pages: removes the footer and disables load-more.
     */
    public void remoView() {
        if (footerAdded) {
            removeFooterView(footer);
            footerAdded = false;
        }
        loadEnabled = false;
    }

    /**
     * The current load has ended.
     */
    public void loadComplete() {
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: with 20 rows and rows 15..19 on screen, lastVisibleItem is 19, which equals 20
        // - 1, so stopping there loads. The totalItemCount > 0 check matters for an empty list,
        // where -1 would equal 0 - 1 and a load would fire.
        if (scrollState == SCROLL_STATE_IDLE && loadEnabled && !loading
                && totalItemCount > 0 && lastVisibleItem == totalItemCount - 1) {
            // Set even when no listener is attached, so loads stay blocked until loadComplete.
            loading = true;
            if (loadListener != null) {
                loadListener.onLoad();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first row 15 with 5 rows visible gives 19.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        this.totalItemCount = totalItemCount;
    }
}
