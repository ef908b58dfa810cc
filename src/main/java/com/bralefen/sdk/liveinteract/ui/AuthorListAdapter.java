/*
 * ListView adapter that shows up to 40 author avatars. getView inflates an item layout once per
 * recycled row and keeps the avatar view in an AuthorViewHolder stored as the row's tag. It then
 * loads either the author's avatar URL or, when isYouke is set, a built-in default picked from the
 * uid. The holder also keeps the bound AuthorBean, which AuthorItemClickListener reads back from
 * the clicked view's tag.
 */
package com.bralefen.sdk.liveinteract.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bralefen.base.BitmapUtils;
import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.imageloader.HJImageDownloader;
import com.bralefen.sdk.liveinteract.gift.animation.AnimImageLoader;
import com.makeramen.roundedimageview4hj.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AuthorListAdapter extends BaseAdapter {

    private List<AuthorBean> authors;

    Context context;
    OnAuthorClickListener listener;

    private View.OnClickListener itemClickListener = new AuthorItemClickListener(this);

    public interface OnAuthorClickListener {
        void onAuthorClick(AuthorBean bean);
    }

    /**
     * Uses RecyclerView.ViewHolder only as a plain holder object inside this BaseAdapter.
     */
    public class AuthorViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView avatarView;
        public AuthorBean author;

        public void setAuthor(AuthorBean bean) {
            this.author = bean;
        }

        public AuthorViewHolder(View view) {
            super(view);
        }
    }

    public AuthorListAdapter(Context context, List<AuthorBean> authors) {
        this.context = context;
        this.authors = authors;
    }

    @Override
    public int getCount() {
        if (authors == null || authors.isEmpty()) {
            return 0;
        }
        // Lists longer than 40 show only the first 40; a null or empty list shows nothing.
        if (authors.size() > 40) {
            return 40;
        }
        return authors.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the AuthorBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AuthorViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hj_ui_live_interact_adapter_user_item_layout, parent, false);

            holder = new AuthorViewHolder(convertView);
            holder.avatarView = (RoundedImageView) convertView.findViewById(R.id.user_iv);
            convertView.setTag(holder);
        } else {
            holder = (AuthorViewHolder) convertView.getTag();
        }

        // A position past the end of the list, or a null or unreadable entry, leaves the row as it
        // was.
        if (position >= authors.size()) {
            return convertView;
        }
        AuthorBean bean = null;
        try {
            bean = authors.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bean == null) {
            return convertView;
        } else {
            if (holder != null) {
                holder.setAuthor(bean);
                // Cancels any load still pending for this recycled view, so an earlier author's
                // image cannot land on it.
                ImageLoader.getInstance().cancelDisplayTask(holder.avatarView);

                holder.avatarView.setVerified(bean.getVerifiedType(), bean.getTuHaoMedal(), true);

                if (!bean.isYouke) {
                    ImageLoader.getInstance().displayImage(bean.avatar, holder.avatarView, BitmapUtils.getHeaderImageOptions());
                } else {
                    loadDefaultAvatar(holder.avatarView, bean.uid);
                }
            }

        }
        return convertView;
    }


    /**
     * Picks one of 12 default avatars from the last four digits of a numeric uid; "12345678" gives
     * 5678 % 12 = 2, so hj_ui_avatar_2. Empty or non-numeric uids leave index 0. A uid under four
     * characters throws in substring, and the catch keeps index 0.
     */
    private static void loadDefaultAvatar(ImageView view, String uid) {
        int index = 0;
        try {
            if (!TextUtils.isEmpty(uid) && TextUtils.isDigitsOnly(uid)) {
                index = Integer.parseInt(uid.substring(uid.length() - 4, uid.length())) % 12;
            }
        } catch (Exception e) {
        }
        AnimImageLoader.getInstance().displayImage2(view, "hj_ui_avatar_" + index, HJImageDownloader.OPTIONS_DEFAULT_HEADER);
    }


}
