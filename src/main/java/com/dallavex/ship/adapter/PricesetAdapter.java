/*
 * Grid adapter for price tiers built on BaseQuickAdapter. Each cell shows the name, the price, a
 * struck-through original price, and a selected or unselected background taken from the item's
 * flag. A tap only posts arg1 111 with the position in arg2 to the handler, whose owner changes
 * the flags and redraws.
 */
package com.dallavex.ship.adapter;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dallavex.ship.R;
import com.dallavex.ship.entity.GetProductListResult;

public class PricesetAdapter extends BaseQuickAdapter<GetProductListResult, BaseViewHolder> {
    Handler handler;

    public PricesetAdapter(Handler handler) {
        super(R.layout.item_price);
        this.handler = handler;
    }

    @Override
    protected void convert(final BaseViewHolder helper, GetProductListResult item) {
        helper.setText(R.id.title, item.getProduct_name());
        final ConstraintLayout container = helper.getView(R.id.price_layout);
        // Trims a trailing zero fraction. 30.0 ends with .0 and becomes 30. 30.00 fails the first
        // check, and the second check turns it into 30.
        String price = item.getPrice() + "";
        if (price.endsWith(".0")) {
            price = price.replace(".0", "");
        }
        if (price.endsWith(".00")) {
            price = price.replace(".00", "");
        }

        helper.setText(R.id.price, price);
        if (item.isSelected()) {
            container.setBackgroundResource(R.drawable.price_selected);
        } else {
            container.setBackgroundResource(R.drawable.price_unselected);
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.arg1 = 111;
                message.arg2 = helper.getPosition();
                handler.sendMessage(message);
            }
        });
        TextView old_price = helper.getView(R.id.old_price);
        old_price.setText("原价￥" + item.getOld_price());
        // setFlags replaces the whole flag set, so anti-aliasing is ORed in to keep it alongside
        // the strike-through.
        old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        old_price.getPaint().setAntiAlias(true);
    }
}
