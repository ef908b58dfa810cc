/*
 * Refresh button handler that reloads the URL whose load last failed. Before any failure,
 * failingUrl is empty and the click does nothing.
 */
package com.bralefen.sdk.hjbaseui.dispatch;

import android.text.TextUtils;
import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final ActivityH5Inner activity;

    RefreshClickListener(ActivityH5Inner activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(activity.failingUrl)) {
            activity.loadUrl(activity.failingUrl);
        }
    }
}
