/*
 * Click handler for an ordinary rank row that forwards the row user's uid to the adapter's
 * onUserClick.
 */
package com.bralefen.sdk.liveinteract.ranklist.GiftRank;

import android.view.View;

class RankGiftUserClickListener implements View.OnClickListener {
    final RankGiftAdapter adapter;
    final RankGiftItemBean item;
    RankGiftUserClickListener(RankGiftAdapter adapter, RankGiftItemBean item) {
        this.adapter = adapter;
        this.item = item;
    }
    @Override
    public void onClick(View view) {
        // Requires item and item.user to be non-null; otherwise a tap throws NullPointerException.
        adapter.onUserClick(item.user.uid);
    }
}
