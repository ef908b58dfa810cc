/*
 * Opens the detail video screen for the tapped item row, whose tag holds the video id set by
 * MomentAdapter's bind; an empty tag does nothing. The id is passed under "relateid", and the
 * adapter's from value is forwarded when present. Two analytics events are sent, the first only
 * when from is "wonderful_moment".
 */
package com.bralefen.sdk.liveplay.record.moment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.liveplay.detail.DetailVideoActivity;

class VideoClickListener implements View.OnClickListener {
    final MomentAdapter adapter;

    VideoClickListener(MomentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        final String relateid = (String) v.getTag();
        if (!TextUtils.isEmpty(relateid)) {
            Intent intent = new Intent(adapter.context, DetailVideoActivity.class);
            if (!TextUtils.isEmpty(adapter.from)) {
                intent.putExtra("from", adapter.from);
            }
            intent.putExtra("relateid", relateid);
            adapter.context.startActivity(intent);

            if (TextUtils.equals(adapter.from, "wonderful_moment")) {
                EventAgentWrapper.onEvent(adapter.context, "roomview_moment");
            }

            EventAgentWrapper.onEvent(adapter.context, "click_highlights_details");
        }
    }
}
