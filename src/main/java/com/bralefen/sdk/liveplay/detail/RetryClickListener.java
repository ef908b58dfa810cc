/*
 * Error-layout click handler that shows the loading view again and re-requests the item detail
 * with focus false, as on the first load.
 */
package com.bralefen.sdk.liveplay.detail;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final DetailBaseActivity activity;

    RetryClickListener(DetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.errorLayout.setVisibility(View.GONE);
        activity.loadDetail(activity.relateId, false);
    }
}
