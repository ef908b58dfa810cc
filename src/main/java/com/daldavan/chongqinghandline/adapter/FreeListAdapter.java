/*
 * Binds each free-activity item into a list row. getHolder looks up the row's picture, title,
 * time, address and two buttons. initData fills them from a FreeActive and turns its begin and end
 * times, given in seconds, into one date or a date range. Both buttons carry their item as a tag,
 * so the single onClick shared by every row knows which activity was tapped. It then either opens
 * the detail screen with that activity or passes its picture, title, content and link to the share
 * helper.
 */
package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.model.FreeListModel;
import com.daldavan.chongqinghandline.ui.activity.ActiveDetailActivity;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.daldavan.chongqinghandline.utils.ShareUtils;
import com.daldavan.chongqinghandline.utils.Utils;

import java.util.List;

public class FreeListAdapter extends PekingBaseAdapter<FreeListModel.FreeListBody.FreeActive> implements View.OnClickListener {
    /**
     * Holds the last holder built or bound and is overwritten on every getHolder and initData
     * call, so it only serves as a working reference inside those calls.
     */
    private ViewHolder holder;
    private Context context;

    public FreeListAdapter(Context context, int itemViewRes, List<FreeListModel.FreeListBody.FreeActive> dataList) {
        super(context, itemViewRes, dataList);
        this.context = context;
    }

    @Override
    protected PekingViewHolder getHolder(View view) {
        holder = new ViewHolder();
        holder.ivFreePic = ((ImageView) view.findViewById(R.id.ivFreePic));
        holder.tvFreeTitle = ((TextView) view.findViewById(R.id.tvFreeTitle));
        holder.tvFreeTime = ((TextView) view.findViewById(R.id.tvFreeTime));
        holder.tvFreeAddress = ((TextView) view.findViewById(R.id.tvFreeAddress));
        holder.btnJoin = ((TextView) view.findViewById(R.id.free_btnJoin));
        holder.btnShare = ((TextView) view.findViewById(R.id.free_btnShare));
        return holder;
    }

    @Override
    protected void initData(FreeListModel.FreeListBody.FreeActive dataBean, PekingViewHolder holder, int position) {
        this.holder = ((ViewHolder) holder);
        PekingImageLoader.displayImage(dataBean.activePic, this.holder.ivFreePic, R.drawable.place_view_holder);
        this.holder.tvFreeTitle.setText(dataBean.activeTitle);
        this.holder.tvFreeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_nor, 2));
        long beginSeconds;
        long endSeconds;
        String beginTime;
        String endTime;

        try {
            // Both times arrive as strings of epoch seconds. A null, empty or non-numeric value in
            // either one throws NumberFormatException, and the whole time line falls back to the
            // placeholder text even if the other value parsed.
            beginSeconds = Long.parseLong(dataBean.activeBeginTime);
            endSeconds = Long.parseLong(dataBean.activeEndTime);
            // Multiplying by 1000 gives milliseconds before formatting, e.g. 1500000000 seconds
            // becomes 1500000000000 ms.
            beginTime = Utils.getDateToString(beginSeconds * 1000);
            endTime = Utils.getDateToString(endSeconds * 1000);
            // When both times format to the same string, such as a one-day event, only that string
            // is shown instead of a range joined by "~".
            if (!beginTime.equals(endTime)) {
                this.holder.tvFreeTime.setText(beginTime + "~" + endTime);
            } else {
                this.holder.tvFreeTime.setText(beginTime);
            }

        } catch (NumberFormatException e) {
            this.holder.tvFreeTime.setText("待定");
            e.printStackTrace();
        }

        this.holder.tvFreeAddress.setText(dataBean.activeAddr);

        this.holder.tvFreeTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_free_date, 1));
        this.holder.tvFreeAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_free_date, 1));

        // The tag is the bound item itself; onClick reads it back to learn which activity the
        // tapped button belongs to.
        this.holder.btnJoin.setTag(dataBean);
        this.holder.btnShare.setTag(dataBean);
        this.holder.btnShare.setVisibility(View.GONE);

        this.holder.btnJoin.setOnClickListener(this);
        this.holder.btnShare.setOnClickListener(this);
    }

    private class ViewHolder extends PekingViewHolder {
        private ImageView ivFreePic;
        private TextView tvFreeTitle;
        private TextView tvFreeTime;
        private TextView tvFreeAddress;
        private TextView btnJoin;
        private TextView btnShare;
    }

    @Override
    public void onClick(View v) {
        // The cast relies on initData having tagged both buttons with a FreeActive.
        FreeListModel.FreeListBody.FreeActive tag = (FreeListModel.FreeListBody.FreeActive) v.getTag();
        switch (v.getId()) {
            case R.id.free_btnJoin:
                // The whole item goes to ActiveDetailActivity under the "active" extra key, so
                // that screen must read the same key.
                context.startActivity(new Intent(context, ActiveDetailActivity.class).putExtra("active", tag));
                break;
            case R.id.free_btnShare:
                ShareUtils.oneKeyShare(context, tag.activePic, tag.activeTitle, tag.content, tag.detailLink);
                break;
        }
    }
}
