/*
 * Fills a list-style view with one usa_item row per UsaRows entry, using the same layout as
 * ShiPingZuoZheAdapter. Unlike that adapter, every value shown comes from the entry itself,
 * including the avatar and nickname. The comment count and digg count fill the two counter views.
 * The constructor's list must not be null, since getCount reads its size.
 */
package com.dallavex.ship.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallavex.ship.R;
import com.dallavex.ship.entity.UsaRows;
import com.dallavex.ship.util.ViewHolder;
import com.dallavex.ship.view.RoundedImageView;

import java.util.List;

public class UsaAdapter extends BaseAdapter {
    Context context;
    List<UsaRows> list;

    public UsaAdapter(Context context, List<UsaRows> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when no recycled row is offered. Every field of a reused row is
        // overwritten below.
        if (convertView == null){
            convertView = View.inflate(context,R.layout.usa_item,null);
        }
        ImageView bg = ViewHolder.get(convertView, R.id.usa_item_bg);
        Glide.with(context).load(list.get(position).getCover()).into(bg);
        TextView title = ViewHolder.get(convertView, R.id.usa_item_title);
        title.setText(list.get(position).getDesc());
        RoundedImageView logo = ViewHolder.get(convertView, R.id.usa_item_logo);
        Glide.with(context).load(list.get(position).getAvatarThumb()).into(logo);
        TextView pl = ViewHolder.get(convertView, R.id.usa_item_pl);
        // Appending an empty string turns each count into text before it is shown.
        pl.setText(list.get(position).getCommentCount()+"");

        TextView dz = ViewHolder.get(convertView, R.id.usa_item_dz);
        dz.setText(list.get(position).getDiggCount()+"");

        TextView name = ViewHolder.get(convertView, R.id.usa_item_name);
        name.setText(list.get(position).getNickname()+"");
        return convertView;
    }
}
