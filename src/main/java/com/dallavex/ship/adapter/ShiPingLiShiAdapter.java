/*
 * List adapter for video history rows showing the cover, name and source, with a check icon per
 * row driven by listBoolean, a list of flags parallel to list. setSelect stores the caller's list
 * object itself, so toggles made here are visible to the caller and through getSelect. While that
 * list is null, no icon state is set and taps on the icon do nothing.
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
import com.dallavex.ship.db.VideoParse;
import com.dallavex.ship.util.ViewHolder;
import com.dallavex.ship.view.RoundedImageView;

import java.util.List;

public class ShiPingLiShiAdapter extends BaseAdapter {
    List<VideoParse> list;
    Context context;
    /**
     * Once set, it must have at least as many entries as list, since each row reads it by its
     * position.
     */
    List<Boolean> listBoolean;

    public ShiPingLiShiAdapter(Context context, List<VideoParse> list) {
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

    public void setSelect(List<Boolean> listBooleans) {
        listBoolean = listBooleans;
    }

    public List<Boolean> getSelect() {
        return listBoolean;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ship_lishi_jilu_item, null);
        }
        RoundedImageView ship_logo = ViewHolder.get(convertView, R.id.ship_logo);
        Glide.with(context).load(list.get(position).getVideoCover()).into(ship_logo);
        TextView ship_title = ViewHolder.get(convertView, R.id.ship_title);
        ship_title.setText(list.get(position).getVideoName() + "");
        TextView ship_from = ViewHolder.get(convertView, R.id.ship_from);
        ship_from.setText(list.get(position).getVideoSource() + "");
        ImageView ship_select = ViewHolder.get(convertView, R.id.ship_select);
        if (listBoolean != null) {
            if (listBoolean.get(position)) {
                ship_select.setImageResource(R.mipmap.ship_select_yes);
            } else {
                ship_select.setImageResource(R.mipmap.ship_select_no);
            }
        }
        // Flips this row's flag and redraws every row. The listener is replaced on each getView,
        // so it always uses the position of the row being drawn.
        ship_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listBoolean != null) {
                    if (listBoolean.get(position)) {
                        listBoolean.set(position, false);
                    } else {
                        listBoolean.set(position, true);
                    }
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }
}
