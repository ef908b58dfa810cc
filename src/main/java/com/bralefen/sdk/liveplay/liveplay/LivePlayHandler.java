/*
 * Performs the delayed page switch. On message 100 it enters the stream at currentPosition,
 * wrapped by focusCount, then swaps which loading view is hidden.
 */
package com.bralefen.sdk.liveplay.liveplay;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bralefen.sdk.hjdata.bean.FocusInfo;

class LivePlayHandler extends Handler {

    final LivePlayActivity activity;

    LivePlayHandler(LivePlayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 100) {
            // Position 5002 with 5 streams, for example, plays focusInfos index 2.
            FocusInfo focusInfo = activity.focusInfos.get(activity.currentPosition % activity.focusCount);
            activity.enterLive(focusInfo.getContentBundle());
            // The page being left shows its placeholder again, and the new page's placeholder is
            // hidden so the player behind it shows through; a position with no entry in
            // loadingViews is skipped.
            if (activity.currentLoadingView != null) {
                activity.currentLoadingView.setVisibility(View.VISIBLE);
            }
            activity.currentLoadingView = activity.loadingViews.get(activity.currentPosition);
            if (activity.currentLoadingView != null) {
                activity.currentLoadingView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
