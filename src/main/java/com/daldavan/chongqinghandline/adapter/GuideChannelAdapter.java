/*
 * Shows channels as check boxes for picking, keeping checkedChannels in step with each channel's
 * selected flag. The first two positions are forced on and cannot be unchecked. The others toggle
 * their flag and add themselves to or remove themselves from the list when the user checks or
 * clears them.
 */
package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.utils.widget.gridview.Channel;

import java.util.ArrayList;
import java.util.List;

public class GuideChannelAdapter extends PekingBaseAdapter<Channel> {
    private ViewHolder holder;
    private List<Channel> checkedChannels = new ArrayList<>();

    public GuideChannelAdapter(Context context, int itemViewRes, List<Channel> dataList) {
        super(context, itemViewRes, dataList);
        // Marks the first two channels selected, then seeds the list with every channel whose flag
        // is 1, including any the caller had already selected.
        for (int i = 0; i < dataList.size(); i++) {
            if (i < 2) {
                dataList.get(i).setSelected(1);
            }
            if (dataList.get(i).getSelected() == 1) {
                checkedChannels.add(dataList.get(i));
            }
        }
    }

    /**
     * Returns the live list, so later checks and unchecks show up in it.
     */
    public List<Channel> getCheckedChannels() {
        return checkedChannels;
    }

    @Override
    protected PekingViewHolder getHolder(View view) {
        holder = new ViewHolder();
        holder.cbCheckChannel = (CheckBox) view.findViewById(R.id.cbCheckChannel);
        return holder;
    }

    @Override
    protected void initData(final Channel dataBean, PekingViewHolder holder, int position) {
        this.holder = (ViewHolder) holder;
        // The listener is cleared before setChecked, so the state change in code below cannot fire
        // a listener left from an earlier bind and add or remove the wrong channel.
        this.holder.cbCheckChannel.setOnCheckedChangeListener(null);
        this.holder.cbCheckChannel.setText(dataBean.getName());

        // Applies the constructor's rule per row: positions 0 and 1 stay selected and disabled, so
        // they never leave checkedChannels.
        if (position < 2) {
            dataBean.setSelected(1);
            this.holder.cbCheckChannel.setChecked(true);
            this.holder.cbCheckChannel.setEnabled(false);
        } else {
            this.holder.cbCheckChannel.setEnabled(true);
            if (dataBean.getSelected() == 1) {
                this.holder.cbCheckChannel.setChecked(true);
            } else {
                this.holder.cbCheckChannel.setChecked(false);
            }
            this.holder.cbCheckChannel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        dataBean.setSelected(1);
                        checkedChannels.add(dataBean);
                    } else {
                        dataBean.setSelected(0);
                        // Removes the first element equal to this channel, as List.remove(Object)
                        // does.
                        checkedChannels.remove(dataBean);
                    }
                }
            });
        }
    }

    private class ViewHolder extends PekingViewHolder {
        private CheckBox cbCheckChannel;
    }
}
