/*
 * Banner image loader that draws each path or URL with Glide. It uses the context given to the
 * constructor rather than the one passed on each call, and a null constructor context loads
 * nothing.
 */
package com.dallavex.ship.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
   Context mContext ;
    public GlideImageLoader(Context context) {
        this.mContext = context;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (mContext != null) {

            Glide.with(mContext).load(path).into(imageView);
        }
    }
}
