/*
 * Lists JMessage users with avatar, nickname and signature in one of two modes chosen by type.
 * Mode 1 shows only avatar and name. Mode 2 also shows the signature and a button. For an existing
 * friend the button reads as added; for anyone else it accepts their friend invitation and closes
 * the hosting activity on success.
 */
package com.daldavan.chongqinghandline.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.daldavan.chongqinghandline.utils.widget.CustomTextView;
import com.meg7.widget.CircleImageView;

import java.util.List;

public class IMUserInfoAdapter extends PekingBaseAdapter<UserInfo> {
    private ViewHolder holder;
    /**
     * 1 is the plain mode and 2 the invitation mode. It is read on each bind, so setType affects
     * rows bound after the call.
     */
    private int type = 1;
    private Activity context;

    public IMUserInfoAdapter(Activity context, int itemViewRes, List<UserInfo> dataList) {
        super(context, itemViewRes, dataList);
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected PekingViewHolder getHolder(View view) {
        holder = new ViewHolder();
        holder.civAvatar = ((CircleImageView) view.findViewById(R.id.civAvatar));
        holder.tvUserName = ((TextView) view.findViewById(R.id.tvUserName));
        holder.tvSignature = ((TextView) view.findViewById(R.id.tvSignature));
        holder.tvAttention = ((CustomTextView) view.findViewById(R.id.tvAttention));
        return holder;
    }

    @Override
    protected void initData(final UserInfo dataBean, PekingViewHolder holder, int position) {
        this.holder = (ViewHolder) holder;

        PekingImageLoader.displayImage("file://" + dataBean.getAvatarFile(), this.holder.civAvatar, R.mipmap.ic_avater_place);
        this.holder.tvUserName.setText(dataBean.getNickname());
        this.holder.tvSignature.setText(dataBean.getSignature());
        // Any type other than 1 or 2 changes neither view's visibility, leaving them as the layout
        // or an earlier bind left them.
        switch (type) {
            case 1:
                this.holder.tvAttention.setVisibility(View.GONE);
                this.holder.tvSignature.setVisibility(View.GONE);
                break;
            case 2:
                this.holder.tvSignature.setVisibility(View.VISIBLE);
                this.holder.tvSignature.setText(dataBean.getSignature());
                this.holder.tvAttention.setVisibility(View.VISIBLE);
                if (dataBean.isFriend()) {
                    this.holder.tvAttention.setText("已添加");
                    this.holder.tvAttention.setTextColor(ResLoader.getColor(R.color.text_gray_light));
                    this.holder.tvAttention.setSolidColor(0);
                    // Removing the listener matters because an earlier bind of the same view may
                    // have set the accept handler.
                    this.holder.tvAttention.setOnClickListener(null);
                } else {
                    this.holder.tvAttention.setText("接受");
                    // Opaque white text on a solid green fill marks the state that can still be
                    // tapped.
                    this.holder.tvAttention.setTextColor(0xffffffff);
                    this.holder.tvAttention.setSolidColor(0xff00ff00);
                    this.holder.tvAttention.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Accepts the invitation using the inviter's user name and app key
                            // from the bound UserInfo.
                            ContactManager.acceptInvitation(dataBean.getUserName(), dataBean.getAppKey(), new BasicCallback() {
                                @Override
                                public void gotResult(int responseCode, String responseMessage) {
                                    // On success the activity finishes before the toast, and the
                                    // null check keeps a missing activity from throwing. A failure
                                    // or a null activity shows the failure toast instead.
                                    if (responseCode == 0 && context != null) {
                                        context.finish();
                                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "添加好友成功");
                                    } else {
                                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "添加好友失败");
                                    }
                                }
                            });
                        }
                    });
                }
                break;
        }
    }

    private class ViewHolder extends PekingViewHolder {
        private CircleImageView civAvatar;
        private TextView tvUserName;
        private TextView tvSignature;
        private CustomTextView tvAttention;
    }
}
