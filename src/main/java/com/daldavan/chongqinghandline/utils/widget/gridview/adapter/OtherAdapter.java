/*
 * Base channel-grid adapter that binds each Channel's name into an inflated cell. It can also hide
 * two cells without removing them: the last cell while isVisible is false, and the cell at
 * removePosition. A caller marks a cell with setRemove and later calls remove to drop that entry
 * from the list, and toggles setVisible around adding an item. DragAdapter builds on the same list
 * and view binding.
 */
package com.daldavan.chongqinghandline.utils.widget.gridview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.utils.widget.gridview.Channel;

import java.util.List;

/**
 * 频道格子. 新加入的最后一项在 setVisible(true) 之前不显示, setRemove 标记的项在 remove() 时移除.
 */
public class OtherAdapter extends BaseAdapter {
    protected Context context;
    /**
     * The constructor stores the list reference it is given, so changes made through this adapter,
     * through getChannnelLst or by the caller all act on the same list.
     */
    protected List<Channel> channelList;
    /** 为 false 时最后一项隐藏(移动动画未结束) */
    protected boolean isVisible = true;
    /**
     * -1 means no cell is marked for removal.
     */
    protected int removePosition = -1;

    public OtherAdapter(Context context, List<Channel> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public Channel getItem(int position) {
        if (channelList != null && position >= 0 && position < channelList.size()) {
            return channelList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.widget_channel_item, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        tvName.setText(getItem(position).getName());
        tvName.setTextColor(context.getResources().getColor(R.color.widget_channel_text));
        // Text color and delete mark are reset on every bind because convertView may be a recycled
        // cell that a subclass styled for another position.
        convertView.findViewById(R.id.widget_channel_delete).setVisibility(View.GONE);
        boolean hidden = (!isVisible && position == channelList.size() - 1) || position == removePosition;
        // INVISIBLE keeps the cell's space, so a hidden cell leaves a gap instead of shifting the
        // rest of the grid.
        convertView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    public List<Channel> getChannnelLst() {
        return channelList;
    }

    public void addItem(Channel channel) {
        channelList.add(channel);
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        removePosition = position;
        notifyDataSetChanged();
    }

    public void remove() {
        if (removePosition >= 0 && removePosition < channelList.size()) {
            channelList.remove(removePosition);
        }
        // Cleared even when the mark was out of range, so a stale mark cannot hide a cell later.
        removePosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged; the change shows on the next refresh, such as the one
     * triggered by addItem or remove.
     */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
