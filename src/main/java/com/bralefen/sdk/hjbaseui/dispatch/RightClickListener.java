/*
 * Top bar right button handler that opens another ActivityH5Inner for rightUrl. Only url is
 * passed, so the new screen steps back through web history and takes its title from the page.
 */
package com.bralefen.sdk.hjbaseui.dispatch;

import android.content.Intent;
import android.view.View;

class RightClickListener implements View.OnClickListener {
    final ActivityH5Inner activity;

    RightClickListener(ActivityH5Inner activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ActivityH5Inner.class);
        intent.putExtra("url", activity.rightUrl);
        activity.startActivity(intent);
    }
}
