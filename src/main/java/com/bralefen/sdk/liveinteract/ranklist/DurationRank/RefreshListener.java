package com.bralefen.sdk.liveinteract.ranklist.DurationRank;

import com.bralefen.views.listview.RefreshAbsListView;

/**
 * Routes the list's pull-down and load-more gestures to DurationRankFragment's requestRank.
 */
class RefreshListener implements RefreshAbsListView.OnRefreshListener {
    final DurationRankFragment fragment;

    RefreshListener(DurationRankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void headerRefresh() {
        if (fragment.loading)
            return;
        fragment.requestRank(true);
    }

    @Override
    public void footerRefresh() {
        if (fragment.hasMore) {
            fragment.requestRank(false);
        } else {
            // With no more pages, the footer is finished right away instead of a request being
            // issued.
            fragment.listView.setFooterRefreshFinish();
        }

    }
}
