/*
 * Click handler that closes the live-finish page by finishing the activity it was built with.
 */
package com.bralefen.sdk.live.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final LiveFinishAuchorActivity activity;

    FinishClickListener(LiveFinishAuchorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
