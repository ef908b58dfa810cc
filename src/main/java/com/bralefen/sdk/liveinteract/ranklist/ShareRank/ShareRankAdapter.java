/*
 * Binds share ranking entries into the two row styles of the base ranking adapter: top rows carry
 * a medal icon and plain rows carry a numbered rank. Both styles fill the level badge, score,
 * avatar and trimmed verified name. Both also attach a click listener that forwards the user's uid
 * back to this adapter.
 */
package com.bralefen.sdk.liveinteract.ranklist.ShareRank;

import android.content.Context;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.DensityUtil;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.imageloader.ImageHelper;
import com.bralefen.sdk.liveinteract.ranklist.RankListAdapter;

import java.util.List;

public class ShareRankAdapter extends RankListAdapter<RankShareItemBean> {


    public ShareRankAdapter(Context context, List<RankShareItemBean> items, String scoreTitle) {
        super(context,items,scoreTitle);
    }

    @Override
    public void bindTopItem(RankShareItemBean rankShareItemBean, final TopRankViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new TopRankClickListener(this, rankShareItemBean));

        AuthorBean user = rankShareItemBean.userInfo;

        // If setting the level throws, the exception is only logged, so the rest of the row still
        // binds.
        try {
            holder.levelView.setLevel(user.level,user.isOfficial());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Positions 0, 1 and 2 pick the first, second and third medal icons. Any other position
        // leaves the icon unchanged.
        if (position == 0) {
            holder.rankNumIcon.setImageResource(R.drawable.hj_ui_rank_top1_num_icon);
        } else if (position == 1) {
            holder.rankNumIcon.setImageResource(R.drawable.hj_ui_rank_top2_num_icon);
        } else if (position == 2) {
            holder.rankNumIcon.setImageResource(R.drawable.hj_ui_rank_top3_num_icon);
        }
        // num is already a string, so it is shown unchanged, or as the text "null" when it is
        // missing.
        holder.scoreText.setText(String.valueOf(rankShareItemBean.num));
        ImageHelper.displayImage(user.avatar, holder.headerImage);
        holder.nameText.setText(user.getVerifiedName().trim());
        holder.nameText.setMaxWidth(DensityUtil.dip2px(AppConfig.getAppContext(), 135));
    }

    @Override
    public void bindListItem(RankShareItemBean rankShareItemBean, final RankViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new ListRankClickListener(this, rankShareItemBean));

        AuthorBean authorBean = rankShareItemBean.userInfo;
        holder.levelView.setLevel(authorBean.level,authorBean.isOfficial());

        // Ranks are shown 1-based, so position 0 shows "1" and position 9 shows "10".
        holder.rankNumText.setText(String.valueOf(position + 1));
        holder.scoreText.setText(String.valueOf(rankShareItemBean.num));
        ImageHelper.displayImage(authorBean.avatar, holder.headerImage);
        holder.nameText.setText(authorBean.getVerifiedName().trim());
        holder.nameText.setMaxWidth(DensityUtil.dip2px(AppConfig.getAppContext(), 135));
    }
}
