/*
 * Click handler for a top-three row that passes the row user's uid to the adapter's onUserClick;
 * rows lacking a bean or userinfo are ignored.
 */
package com.bralefen.sdk.liveinteract.ranklist.DurationRank;

import android.view.View;

class UserClickListener implements View.OnClickListener {
    final DurationRankAdapter adapter;
    final RankDurationItemBean rankBean;

    UserClickListener(DurationRankAdapter adapter, RankDurationItemBean rankBean) {
        this.adapter = adapter;
        this.rankBean = rankBean;
    }

    @Override
    public void onClick(View v) {
        if (rankBean == null || rankBean.userinfo == null)
            return;
        adapter.onUserClick(rankBean.userinfo.uid);
    }
}
