/*
 * Binds each image URL string to an item_tuji cell, loading it into the img view with Glide.
 */
package com.dallavex.ship.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dallavex.ship.R

/*
图集的适配器
 */
class TujiAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_tuji, data) {
    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item).into(holder.getView<ImageView>(R.id.img))
    }
}
