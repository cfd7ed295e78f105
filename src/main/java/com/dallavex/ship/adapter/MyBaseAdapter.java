/*
 * RecyclerView adapter that reports zero items, creates no holders and binds nothing, so a list
 * given it stays empty until a subclass overrides these methods.
 */
package com.dallavex.ship.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class MyBaseAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
