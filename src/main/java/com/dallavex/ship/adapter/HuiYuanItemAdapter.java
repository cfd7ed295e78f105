/*
 * List adapter for membership tiers. Each row shows the price, the product name, a struck-through
 * original price and an optional remark label, and the row at selectedPosition gets the selected
 * background. setSelect only stores the index and does not redraw, so the caller has to refresh
 * the list afterwards.
 */
package com.dallavex.ship.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavex.ship.R;
import com.dallavex.ship.entity.HuiYuanMenu;
import com.dallavex.ship.util.ViewHolder;

import java.util.List;

public class HuiYuanItemAdapter extends BaseAdapter {
    Context context;
    List<HuiYuanMenu> list;
     /**
      * -1 matches no row, so nothing is highlighted until setSelect is called.
      */
     int selectedPosition =-1;
    public HuiYuanItemAdapter(Context context, List<HuiYuanMenu> list) {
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
        // Rows are recycled, so every branch below sets both states instead of relying on the
        // defaults of the inflated layout.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.huiyuan_zhongxin_item, null);
        }
        TextView huiyuan_zhongxin_item_name = ViewHolder.get(convertView, R.id.huiyuan_zhongxin_item_name);
        huiyuan_zhongxin_item_name.setText(list.get(position).getPrice()+"");
        TextView huiyuan_zhongxin_item_content = ViewHolder.get(convertView, R.id.huiyuan_zhongxin_item_content);
        huiyuan_zhongxin_item_content.setText(list.get(position).getProductName());
        View huiyuan_bg = ViewHolder.get(convertView, R.id.huiyuan_bg);
        if (selectedPosition == position) {
            huiyuan_bg.setBackgroundResource(R.mipmap.huiyuan_select_yes_bg);
        }else {
            huiyuan_bg.setBackgroundResource(R.mipmap.huiyuan_select_no_bg);
        }
        TextView huiyuan_yuanjia = ViewHolder.get(convertView, R.id.huiyuan_yuanjia);
        huiyuan_yuanjia.setText("原价：" + list.get(position).getOldPrice());
        try {
            // setFlags replaces the paint's whole flag set with the strike-through alone.
            huiyuan_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
      TextView  fl = ViewHolder.get(convertView, R.id.huiyuan_fl);
        // A null or empty remark hides the label; any other remark shows it with that text.
        if (list.get(position).getRemark()==null || list.get(position).getRemark().equals("")) {
            fl.setVisibility(View.GONE);
        }else {
            fl.setVisibility(View.VISIBLE);
            fl.setText(list.get(position).getRemark());
        }
        return convertView;
    }

    public void setSelect(int i) {
        selectedPosition = i;
    }

}
