/*
 * RecyclerView adapter over file paths of saved images. Each row shows the image through Glide,
 * the file's modified time and its file name. Tapping the image opens ShiPingBianJiActivity with
 * the path under url. The share icon calls the shared share helper directly. Two other buttons
 * post the path to the caller's handler with arg1 120 or 100, and the handler's owner decides what
 * those codes mean.
 */
package com.dallavex.ship.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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

public class ImageTwoAdapter extends RecyclerView.Adapter<ImageTwoAdapter.ViewHolder> {
    private List<String> strings;
    Context context;
    Handler handler = null;

    public ImageTwoAdapter(Context context, List<String> strings, Handler handler) {
        super();
        this.strings = strings;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return strings != null ? strings.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_fragment_item,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String path = strings.get(position);
        Glide.with(context).load(strings.get(position)).into(holder.imageView);
        try {
            // File.lastModified gives 0 for a missing file, and that value is still formatted.
            // Only a ParseException from the formatter falls back to the placeholder text.
            File file = new File(path);
            holder.image_item_time.setText(com.dallavex.ship.util.ViewHolder.longToString(file.lastModified(), "yyyy-MM-dd HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.image_item_time.setText("暂无时间数据");
        }
        try {
            // Keeps the part after the last slash, so /a/b/c.jpg gives c.jpg. A path with no slash
            // gives index -1+1=0 and shows the whole path.
            holder.image_name.setText(path.substring(path.lastIndexOf("/") + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This listener is set again on every bind, so it uses the position given to that bind.
        holder.image_fragment_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.dallavex.ship.util.ViewHolder.shareFile(context, strings.get(position));
            }
        });
    }

    /**
     * The class is inner, not static, so its listeners can read the adapter's strings, context and
     * handler.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View shipyp_share;
        public ImageView imageView;
        public TextView image_item_time, image_name;
        public View image_fragment_share;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_item_img);
            image_item_time = itemView.findViewById(R.id.image_item_time);
            image_fragment_share = itemView.findViewById(R.id.image_fragment_share);
            image_name = itemView.findViewById(R.id.image_name);
            imageView.setOnClickListener(this);
            shipyp_share = itemView.findViewById(R.id.shipyp_share);
            shipyp_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, and NO_POSITION (item removed or layout
                    // pending) is ignored, so the path matches the row currently shown.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    String path = strings.get(position);
                    Message message = new Message();
                    message.arg1 = 120;
                    message.obj = path;
                    handler.sendMessage(message);
                }
            });
            itemView.findViewById(R.id.ship_gif).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    String path = strings.get(position);
                    Message message = new Message();
                    message.arg1 = 100;
                    message.obj = path;
                    handler.sendMessage(message);
                }
            });
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            String path = strings.get(position);
            Intent intent = new Intent(context, ShiPingBianJiActivity.class);
            intent.putExtra("url", path);
            context.startActivity(intent);
        }
    }
}
