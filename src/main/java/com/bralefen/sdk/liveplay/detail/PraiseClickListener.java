package com.bralefen.sdk.liveplay.detail;

import android.view.View;

import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;

/**
 * The click listener for the praise button in the bottom bar.
 */
class PraiseClickListener implements View.OnClickListener {

    final DetailBaseActivity activity;

    PraiseClickListener(DetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EventAgentWrapper.onEvent(activity, "detail_bottom_praise_event");
        activity.favoriteFeed(activity.focusInfo);
    }
}
