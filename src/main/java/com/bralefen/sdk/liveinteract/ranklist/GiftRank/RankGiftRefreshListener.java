/*
 * Connects the list's pull-down and load-more gestures to the fragment's paged requests.
 */
package com.bralefen.sdk.liveinteract.ranklist.GiftRank;

import com.bralefen.views.listview.RefreshAbsListView;

class RankGiftRefreshListener implements RefreshAbsListView.OnRefreshListener {
    final RankGiftFragment fragment;

    RankGiftRefreshListener(RankGiftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void headerRefresh() {
        // A pull-down during a running request is ignored, so the running request stays the only
        // one.
        if (fragment.loading){
            return;
        }
        fragment.requestData(true);
    }

    @Override
    public void footerRefresh() {
        // At the last page no request is sent; the footer animation is just stopped.
        if (fragment.hasMore) {
            fragment.requestData(false);
        } else {
            fragment.listView.setFooterRefreshFinish();
        }
    }
}
