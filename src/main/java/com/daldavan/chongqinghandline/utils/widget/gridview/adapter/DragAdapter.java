/*
 * Adapter for the user's channel grid, built on OtherAdapter's binding. The first FIXED_COUNT
 * cells get a fixed-channel color, and the cell whose name matches the selected name gets a
 * selected color. In edit mode every other cell shows a delete mark. exchange moves one channel
 * within the shared list and refreshes the grid; DragGrid calls it during a drag.
 */
package com.daldavan.chongqinghandline.utils.widget.gridview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.utils.widget.gridview.Channel;

import java.util.List;

/**
 * 用户频道格子. 前 FIXED_COUNT 个频道固定, 编辑状态下其余频道显示删除标记, 可拖动换位.
 */
public class DragAdapter extends OtherAdapter {
    public static final int FIXED_COUNT = 3;
    private boolean isEdit = false;
    private String selectedName;

    public DragAdapter(Context context, List<Channel> channelList) {
        super(context, channelList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        Channel channel = getItem(position);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        if (position < FIXED_COUNT) {
            tvName.setTextColor(context.getResources().getColor(R.color.widget_channel_fixed));
        }
        // Applied after the fixed color, so a fixed channel that is also selected shows the
        // selected color.
        if (selectedName != null && selectedName.equals(channel.getName())) {
            tvName.setTextColor(context.getResources().getColor(R.color.widget_channel_selected));
        }
        if (isEdit && position >= FIXED_COUNT) {
            view.findViewById(R.id.widget_channel_delete).setVisibility(View.VISIBLE);
        }
        return view;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setSelectedPosition(String name) {
        selectedName = name;
        notifyDataSetChanged();
    }

    /** 把 from 处的频道移到 to 处 */
    public void exchange(int from, int to) {
        // Ignores any move that touches the fixed range or falls outside the list, so the fixed
        // channels keep their slots.
        if (from == to || from < FIXED_COUNT || to < FIXED_COUNT
                || from >= channelList.size() || to >= channelList.size()) {
            return;
        }
        // Remove then insert shifts the items in between: moving 3 to 5 in [a,b,c,d,e,f] gives
        // [a,b,c,e,f,d].
        channelList.add(to, channelList.remove(from));
        notifyDataSetChanged();
    }
}
