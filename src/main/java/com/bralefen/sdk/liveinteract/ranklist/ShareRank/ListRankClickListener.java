/*
 * Click handler for a regular ranking row that passes the row user's uid to the adapter's
 * user-click handling.
 */
package com.bralefen.sdk.liveinteract.ranklist.ShareRank;

import android.view.View;

class ListRankClickListener implements View.OnClickListener {

    final ShareRankAdapter adapter;
    final RankShareItemBean item;

    ListRankClickListener(ShareRankAdapter adapter, RankShareItemBean item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // A row whose item or user info is missing ignores the click.
        if (item != null) {
            if (item.userInfo != null) {
                adapter.onUserClick(item.userInfo.uid);
            }
        }
    }
}
