package com.bralefen.sdk.liveplay.detail;

import android.view.View;

import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;

/**
 * The click listener for the comment button in the top bar, see
 * {@link com.bralefen.sdk.liveplay.detail.view.DetailTopBar#commentButton}.
 * When the user clicks the button, the edit bar and the input method are shown.
 */
class TopCommentClickListener implements View.OnClickListener {

    final DetailBaseActivity activity;

    TopCommentClickListener(DetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.focusInfo == null || activity.focusInfo.feed == null) {
            return;
        }

        EventAgentWrapper.onEvent(activity, "detail_top_comment_event");
        activity.editFragment.showEditBar(true, 0, 0);
        activity.editFragment.showSystemInputMethodImmediately();
    }

}
