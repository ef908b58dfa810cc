/*
 * Routes the list's pull gestures to the fragment's loader: a header pull reloads from the first
 * page, and a footer pull fetches the next page.
 */
package com.bralefen.sdk.liveinteract.ranklist.ShareRank;

import com.bralefen.views.listview.RefreshAbsListView;

class FragmentRefreshListener implements RefreshAbsListView.OnRefreshListener {
    final ShareRankFragment fragment;

    FragmentRefreshListener(ShareRankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void headerRefresh() {
        if (fragment.loading)
            return;
        fragment.requestRankList(true);
    }

    @Override
    public void footerRefresh() {
        if (fragment.hasMore) {
            fragment.requestRankList(false);
        } else {
            // With nothing left to load, only the footer spinner is stopped so that it does not
            // keep spinning.
            fragment.listView.setFooterRefreshFinish();
        }
    }
}
