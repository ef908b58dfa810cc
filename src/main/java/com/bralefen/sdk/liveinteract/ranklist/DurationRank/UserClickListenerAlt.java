/*
 * Click handler for a plain rank row that behaves like UserClickListener: the row user's uid goes
 * to the adapter's onUserClick unless the bean or userinfo is null.
 */
package com.bralefen.sdk.liveinteract.ranklist.DurationRank;

import android.view.View;

class UserClickListenerAlt implements View.OnClickListener {
    final DurationRankAdapter adapter;
    final RankDurationItemBean rankBean;

    UserClickListenerAlt(DurationRankAdapter adapter, RankDurationItemBean rankBean) {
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
