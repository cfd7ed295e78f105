/*
 * Shows local file paths as RecyclerView items, each with a Glide-loaded thumbnail, the file's
 * last-modified time and its file name. Tapping a thumbnail opens ShiPingBianJiActivity and passes
 * the tapped path as the "url" extra. The path list given to the constructor is read on every bind
 * and every click, so changes to it must be reported to the adapter.
 */
package com.dallavex.ship.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dallavex.ship.R;
import com.dallavex.ship.activity.ShiPingBianJiActivity;

import java.io.File;
import java.text.ParseException;
import java.util.List;

public class ShipEditAdapter extends RecyclerView.Adapter<ShipEditAdapter.ViewHolder> {
    Context context;
    private List<String> strings; // 图片路径集合
    Handler handler = null;
    public ShipEditAdapter(Context context, List<String> strings) {
        this.strings = strings;
        this.context = context;
        handler = null;
    }
    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return strings != null ? strings.size() : 0;
    }
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public TextView image_item_time;
        public TextView image_name;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_item_img);
            image_item_time = itemView.findViewById(R.id.image_item_time);
            image_name = itemView.findViewById(R.id.image_name);
            imageView.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            // The position is read when the click happens, so it matches the item's current place
            // in the adapter rather than the place it had when it was bound.
            int position = getAdapterPosition();
            String url = strings.get(position);
            Intent intent = new Intent(context, ShiPingBianJiActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);

        }
    }
    @Override
    public ShipEditAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the row take the parent's layout
        // params, while RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.image_fragment_item2, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ShipEditAdapter.ViewHolder holder, int position) {
        String url = strings.get(position);
        Glide.with(context).load(strings.get(position))
                .into(holder.imageView);
        try {
            // The fallback text appears only when longToString throws ParseException. A missing
            // file still gets a time, because lastModified returns 0 for it and that 0 is
            // formatted.
            File file = new File(url);
            holder.image_item_time.setText(com.dallavex.ship.util.ViewHolder.longToString(file.lastModified(),"yyyy-MM-dd HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.image_item_time.setText("暂无时间数据");
        }
        try {
            // Keeps the text after the last slash, so "/sdcard/DCIM/a.mp4" gives "a.mp4". A path
            // with no slash gives -1 + 1 = 0 and shows in full.
            holder.image_name.setText(url.substring(url.lastIndexOf("/") + 1));
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
