/*
 * Binds RankGiftItemBean rows into the view holders supplied by RankListAdapter. Top-ranked rows
 * get a medal image, and ordinary rows get a printed rank number. Both row types show the user's
 * level, score, avatar and trimmed verified name, and both route taps to the adapter's
 * onUserClick.
 */
package com.bralefen.sdk.liveinteract.ranklist.GiftRank;

import android.content.Context;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.DensityUtil;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.imageloader.ImageHelper;
import com.bralefen.sdk.liveinteract.ranklist.RankListAdapter;

import java.util.List;

public class RankGiftAdapter extends RankListAdapter<RankGiftItemBean> {

    public RankGiftAdapter(Context context, List<RankGiftItemBean> items,String scoreUnit) {
        super(context, items,scoreUnit);
    }

    @Override
    public void bindTopItem(RankGiftItemBean item, TopRankViewHolder holder, int position) {
        // Top rows use RankGiftItemClickListener, which skips the click when item or item.user is
        // null. Ordinary rows use RankGiftUserClickListener, which does no such check.
        holder.itemView.setOnClickListener(new RankGiftItemClickListener(this, item));
        AuthorBean authorBean = item.user;
        holder.levelView.setLevel(authorBean.level, authorBean.isOfficial());
        // Only positions 0, 1 and 2 are given a medal drawable; any other position leaves the icon
        // unchanged.
        if (position == 0) {
            holder.rankNumIcon.setImageResource(R.drawable.hj_ui_rank_top1_num_icon);
        } else if (position == 1) {
            holder.rankNumIcon.setImageResource(R.drawable.hj_ui_rank_top2_num_icon);
        } else if (position == 2) {
            holder.rankNumIcon.setImageResource(R.drawable.hj_ui_rank_top3_num_icon);
        }
        holder.scoreText.setText(String.valueOf(item.score));
        String photo = authorBean.avatar;
        ImageHelper.displayImage(photo, holder.headerImage);
        String name = authorBean.getVerifiedName();
        holder.nameText.setText(name.trim());
        // Caps the name at 135 dp converted to pixels for the app's screen density, so long names
        // stop at that width.
        holder.nameText.setMaxWidth(DensityUtil.dip2px(AppConfig.getAppContext(),135));
    }

    @Override
    public void bindListItem(RankGiftItemBean item, RankViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new RankGiftUserClickListener(this, item));
        AuthorBean author = item.user;
        holder.levelView.setLevel(author.level, author.isOfficial());
        // The rank shown is one-based: position 0 displays "1" and position 9 displays "10".
        holder.rankNumText.setText(String.valueOf(position + 1));
        holder.scoreText.setText(String.valueOf(item.score));
        String photo = author.avatar;
        ImageHelper.displayImage(photo, holder.headerImage);
        String name = author.getVerifiedName();
        holder.nameText.setText(name.trim());
        holder.nameText.setMaxWidth(DensityUtil.dip2px(AppConfig.getAppContext(),135));
    }


}
