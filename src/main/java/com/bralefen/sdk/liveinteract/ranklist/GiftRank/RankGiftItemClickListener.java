/*
 * Click handler for a top rank row that forwards the row user's uid to the adapter's onUserClick.
 */
package com.bralefen.sdk.liveinteract.ranklist.GiftRank;

import android.view.View;

class RankGiftItemClickListener implements View.OnClickListener {
    final RankGiftAdapter adapter;
    final RankGiftItemBean item;
    RankGiftItemClickListener(RankGiftAdapter adapter, RankGiftItemBean item) {
        this.adapter = adapter;
        this.item = item;
    }
    @Override
    public void onClick(View view) {
        // A row with no item or no user ignores the tap instead of throwing.
        if (item != null && item.user != null) {
            adapter.onUserClick(item.user.uid);
        }
    }
}
