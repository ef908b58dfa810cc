package com.bralefen.sdk.liveplay.detail;

import android.view.View;

import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;

/**
 * The click listener for the share button in the bottom bar.
 */
class ShareClickListener implements View.OnClickListener {

    final DetailBaseActivity activity;

    ShareClickListener(DetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EventAgentWrapper.onEvent(activity, "detail_bottom_share_event");
        activity.shareFeed(activity.focusInfo);
    }
}
