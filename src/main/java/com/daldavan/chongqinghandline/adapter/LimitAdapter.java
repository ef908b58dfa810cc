/*
 * Shows one row per string, prefixing the first five rows with a weekday label and highlighting
 * the row that matches the adapter's obj value.
 */
package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.utils.res.ResLoader;

import java.util.List;

/**
 * 限号 Adapter
 *
 */
public class LimitAdapter extends PekingBaseAdapter<String> {
    private ViewHolder holder;

    public LimitAdapter(Context context, int layoutId, List<String> list, String week) {
        super(context, layoutId, list, week);
    }

    @Override
    protected PekingBaseAdapter<String>.PekingViewHolder getHolder(View convertView) {
        holder = new ViewHolder();
        holder.tvLimit = (TextView) convertView.findViewById(R.id.tvLimit);
        return holder;
    }

    @Override
    protected void initData(String s, PekingBaseAdapter<String>.PekingViewHolder holder, int position) {
        // Positions 0 to 4 get Monday to Friday labels; any later position gets no prefix.
        String day = "";
        switch (position){
            case 0:day = "周一 ";break;
            case 1:day = "周二 ";break;
            case 2:day = "周三 ";break;
            case 3:day = "周四 ";break;
            case 4:day = "周五 ";break;
        }
        ViewHolder vh = (ViewHolder) holder;
        vh.tvLimit.setText(day + s);
        // obj is compared with position + 1 as text, so obj "3" highlights position 2, the
        // Wednesday row, in tab_sel and leaves the other rows in text_black.
        vh.tvLimit.setTextColor(ResLoader.getColor((getObj().equals("" + (position + 1)))? R.color.tab_sel : R.color.text_black));
    }

    private class ViewHolder extends PekingBaseAdapter<String>.PekingViewHolder {
        private TextView tvLimit;
    }
}
