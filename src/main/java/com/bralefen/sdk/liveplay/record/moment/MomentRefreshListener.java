/*
 * Turns pull gestures into page loads on MomentActivity. Pulling the header resets offset to "0"
 * and reloads the first page. Pulling the footer requests the next page only when more is 1.
 * Neither does anything while a request is in flight.
 */
package com.bralefen.sdk.liveplay.record.moment;

import com.bralefen.views.listview.RefreshAbsListView;

class MomentRefreshListener implements RefreshAbsListView.OnRefreshListener {
    final MomentActivity activity;

    MomentRefreshListener(MomentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void headerRefresh() {
        if (activity.loading) {
            return;
        }
        activity.offset = "0";
        activity.loadMoments(activity.offset);
    }

    @Override
    public void footerRefresh() {
        if (activity.loading) {
            return;
        }
        if (activity.more == 1) {
            activity.loadMoments(activity.offset);
        }
    }
}
