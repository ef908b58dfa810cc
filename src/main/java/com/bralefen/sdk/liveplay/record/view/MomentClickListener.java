/*
 * On click, opens the moments list through the record listener with the current small video count,
 * hides the new-video badge and reports an analytics event.
 */
package com.bralefen.sdk.liveplay.record.view;

import android.view.View;

import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;

class MomentClickListener implements View.OnClickListener {
    final LiveRecordView view;

    MomentClickListener(LiveRecordView recordView) {
        this.view = recordView;
    }

    @Override
    public void onClick(View v) {
        if (view.recordListener == null) {
            return;
        }
        view.recordListener.onMomentsClick(view.smallVideoCount);
        view.goodVideoCount.setVisibility(View.INVISIBLE);
        // Storing the count as baseCount marks it as seen, so RecordButtonClickListener refreshes
        // the count only when it differs again.
        view.baseCount = view.smallVideoCount;
        EventAgentWrapper.onPlayRecordMomentClick(view.getContext(),
                view.roomId, view.originAuthor);
    }
}
