/*
 * Binds users to rows showing an avatar, a name, an optional signature and, in type 3 only, an
 * unread-count badge. getHolder collects a row's views into a holder, and initData fills that
 * holder for one user. setType switches the mode and notifies the adapter so all rows rebind.
 */
package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.model.AttentionModel;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.daldavan.chongqinghandline.utils.widget.CustomTextView;

import java.util.List;

/**
 * 关注(1), 粉丝(2), 站内信会话(3) 列表. 会话有未读消息时在右侧显示未读数.
 */
public class AttentionAdapter extends PekingBaseAdapter<AttentionModel.AttentionBody.AttentionUser> {
    /**
     * Reassigned by both getHolder and initData before each use, so its value is not relied on
     * between calls.
     */
    private ViewHolder holder;
    /**
     * Defaults to 1; only the value 3 changes what initData shows.
     */
    private int type = 1;

    public AttentionAdapter(Context context, int itemViewRes, List<AttentionModel.AttentionBody.AttentionUser> dataList) {
        super(context, itemViewRes, dataList);
    }

    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    protected PekingViewHolder getHolder(View view) {
        holder = new ViewHolder();
        holder.civAvatar = ((ImageView) view.findViewById(R.id.civAvatar));
        holder.tvUserName = ((TextView) view.findViewById(R.id.tvUserName));
        holder.tvSignature = ((TextView) view.findViewById(R.id.tvSignature));
        holder.tvAttention = ((CustomTextView) view.findViewById(R.id.tvAttention));
        return holder;
    }

    @Override
    protected void initData(AttentionModel.AttentionBody.AttentionUser dataBean, PekingViewHolder holder, int position) {
        this.holder = (ViewHolder) holder;
        PekingImageLoader.displayImage(dataBean.headPic, this.holder.civAvatar, R.mipmap.ic_avater_place);
        this.holder.tvUserName.setText(dataBean.userName);
        this.holder.tvSignature.setText(dataBean.info);
        // Set to GONE rather than emptied when the signature is null or empty, so it takes no
        // space in the row.
        this.holder.tvSignature.setVisibility(TextUtils.isEmpty(dataBean.info) ? View.GONE : View.VISIBLE);
        if (type == 3 && dataBean.unReadMsgCnt > 0) {
            this.holder.tvAttention.setVisibility(View.VISIBLE);
            // Counts above 99 are capped, so 150 shows as 99+ and 7 shows as 7.
            this.holder.tvAttention.setText(dataBean.unReadMsgCnt > 99 ? "99+" : String.valueOf(dataBean.unReadMsgCnt));
            this.holder.tvAttention.setTextColor(0xffffffff);
            this.holder.tvAttention.setSolidColor(0xffe60000);
        } else {
            // Hidden in every other case, so a row view bound earlier in type 3 doesn't keep its
            // old badge.
            this.holder.tvAttention.setVisibility(View.GONE);
        }
    }

    private class ViewHolder extends PekingViewHolder {
        private ImageView civAvatar;
        private TextView tvUserName;
        private TextView tvSignature;
        private CustomTextView tvAttention;
    }
}
