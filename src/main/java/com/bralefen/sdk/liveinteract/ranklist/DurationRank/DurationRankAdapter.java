/*
 * Binds one duration rank entry to either the top-three row or the plain row that
 * RankListAdapter's getView supplies. Both paths set the row click listener and fill level, avatar
 * and name from the entry's userinfo. Both also turn the string score into a number, divide it by
 * 1000 and format it with TimeUtils.
 */
package com.bralefen.sdk.liveinteract.ranklist.DurationRank;

import android.content.Context;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.DensityUtil;
import com.bralefen.sdk.hjbase.utils.TimeUtils;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.imageloader.ImageHelper;
import com.bralefen.sdk.liveinteract.ranklist.RankListAdapter;

import java.util.List;

public class DurationRankAdapter extends RankListAdapter<RankDurationItemBean> {

    public DurationRankAdapter(Context context, List<RankDurationItemBean> data, String scoreTitle) {
        super(context, data, scoreTitle);
    }

    @Override
    public void bindTopItem(RankDurationItemBean rankBean, TopRankViewHolder viewHolder, int position) {
        // Set before the null check, so even a row without userinfo is clickable; the listener
        // itself ignores entries with no userinfo.
        viewHolder.itemView.setOnClickListener(new UserClickListener(this, rankBean));
        AuthorBean user = rankBean.userinfo;
        if(user == null){
            return;
        }
        viewHolder.levelView.setLevel(user.level, user.isOfficial());
        // Only positions 0 to 2 reach this method, because getItemViewType sends the rest to
        // bindListItem, so one of these icons is always chosen.
        if (position == 0) {
            viewHolder.rankNumIcon.setImageResource(R.drawable.hj_ui_rank_top1_num_icon);
        } else if (position == 1) {
            viewHolder.rankNumIcon.setImageResource(R.drawable.hj_ui_rank_top2_num_icon);
        } else if (position == 2) {
            viewHolder.rankNumIcon.setImageResource(R.drawable.hj_ui_rank_top3_num_icon);
        }
        try{
            // For example, a score of "7200000" becomes 7200 here. A null or non-numeric score
            // throws, the exception is swallowed, and scoreText keeps its previous text.
            long limitTime = Long.parseLong(rankBean.score);
            limitTime = limitTime / 1000;
            String timeTxt = TimeUtils.getCountDownYMDHMTime(limitTime);
            viewHolder.scoreText.setText(timeTxt);
        } catch (Exception ignore) {
        }
        ImageHelper.displayImage(user.avatar,
                viewHolder.headerImage);
        viewHolder.nameText.setText(user.getVerifiedName().trim());
        // Caps the name width at 135dp, converted to pixels for the current screen density.
        final int MAX_WIDTH = DensityUtil.dip2px(AppConfig.getAppContext(), 135);
        viewHolder.nameText.setMaxWidth(MAX_WIDTH);
    }

    @Override
    public void bindListItem(RankDurationItemBean rankBean, RankViewHolder viewHolder, int position) {
        viewHolder.itemView.setOnClickListener(new UserClickListenerAlt(this, rankBean));
        AuthorBean user = rankBean.userinfo;
        if(user == null){
            return;
        }
        viewHolder.levelView.setLevel(user.level,user.isOfficial());
        // Rank numbers are one-based, so position 3, the first plain row, shows "4".
        String rankStr = String.valueOf(position + 1);
        viewHolder.rankNumText.setText(rankStr);

        try{
            long limitTime = Long.parseLong(rankBean.score);
            limitTime = limitTime / 1000;
            String timeTxt = TimeUtils.getCountDownYMDHMTime(limitTime);
            viewHolder.scoreText.setText(timeTxt );
        } catch (Exception ignore) {
        }
        ImageHelper.displayImage(user.avatar, viewHolder.headerImage);
        viewHolder.nameText.setText(user.getVerifiedName().trim());
        final int MAX_WIDTH = DensityUtil.dip2px(AppConfig.getAppContext(), 135);
        viewHolder.nameText.setMaxWidth(MAX_WIDTH);
    }

}
