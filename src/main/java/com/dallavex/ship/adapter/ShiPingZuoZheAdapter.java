/*
 * Fills a list-style view with one row per ZzList entry, using the usa_item layout that UsaAdapter
 * also uses. getView reads the cover and description from each entry's video info and its comment
 * and like counts from the entry. The avatar and author name come from the constructor, so every
 * row shows the same author. The row count follows the size of the constructor's list, which must
 * not be null.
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
import com.dallavex.ship.entity.ZzList;
import com.dallavex.ship.util.ViewHolder;
import com.dallavex.ship.view.RoundedImageView;

import java.util.List;

public class ShiPingZuoZheAdapter extends BaseAdapter {
    Context context;
    List<ZzList> list;
    /**
     * Shared by all rows, unlike the per-entry values read in getView.
     */
    private String authorName;
    private String avatar;

    public ShiPingZuoZheAdapter(Context context, List<ZzList> list, String authorName, String avatar) {
        this.context = context;
        this.list = list;
        this.authorName = authorName;
        this.avatar = avatar;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is only rebound, so each view below must be set on every call or it keeps
        // the previous entry's values.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.usa_item,null);
        }
        ImageView bg = ViewHolder.get(convertView, R.id.usa_item_bg);
        Glide.with(context).load(list.get(position).getVideo_info().getCover()).into(bg);
        TextView title = ViewHolder.get(convertView, R.id.usa_item_title);
        title.setText(list.get(position).getVideo_info().getDesc());
        RoundedImageView logo = ViewHolder.get(convertView, R.id.usa_item_logo);
        // A null avatar becomes an empty string, so Glide is never handed null.
        Glide.with(context).load(avatar==null?"":avatar).into(logo);
        TextView pl = ViewHolder.get(convertView, R.id.usa_item_pl);
        // Appending an empty string turns the count into text before it is shown.
        pl.setText(list.get(position).getComment_count()+"");

        TextView dz = ViewHolder.get(convertView, R.id.usa_item_dz);
        dz.setText(list.get(position).getLike_count()+"");

        TextView name = ViewHolder.get(convertView, R.id.usa_item_name);
        name.setText(authorName+"");
        return convertView;
    }
}
