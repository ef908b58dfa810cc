/*
 * LivingListener that the live activity gives to its living fragment. When the stream finishes it
 * stamps the final counts onto the FocusInfo, packs it and the income into an intent, opens the
 * finish page and closes the activity. Session data coming from the stream is forwarded to the
 * interaction fragment.
 */
package com.bralefen.sdk.live.ui;

import android.content.Intent;
import android.os.Bundle;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjdata.bean.FocusInfo;

class LiveActivityListener implements LivingListener {
    final LiveActivity activity;

    LiveActivityListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(FocusInfo info) {
        if (activity.mInteractFragment != null) {
            // info.feed must be non-null here. It receives the interaction fragment's praise and
            // watch totals so the finish page shows the final numbers.
            info.feed.praises = activity.mInteractFragment.getPraiseNum();
            info.feed.watches = activity.mInteractFragment.getWatches();
        }

        Intent intent = new Intent();
        intent.putExtra("info", info);

        if (activity.mInteractFragment != null) {
            // Income is added only when the interaction fragment exists; otherwise the finish page
            // reads the default of 0.
            intent.putExtra("income", activity.mInteractFragment.getTotalIncome());
        }

        // The finish page is started before this activity finishes, and isFinish is set last.
        activity.doLivingFinish(intent);
        activity.finish();
        activity.isFinish = true;
    }

    @Override
    public void onCallbackInfo(String relateId, String sn, String content) {
        LogUtils.f("LiveActivity", new StringBuilder("LiveActivity: callbackInfo: relateId=").append(relateId).append(",").append("sn=").append(sn).append(",").append("content=").append(content).toString());
        Bundle args = new Bundle();
        args.putString("liveId", relateId);
        args.putString("sn", sn);
        args.putString("content", content);
        // Not null-checked. It relies on mInteractFragment, which LiveActivity.onCreate always
        // assigns, and on the keys liveId, sn and content used here.
        activity.mInteractFragment.setInfo(args);
    }
}
