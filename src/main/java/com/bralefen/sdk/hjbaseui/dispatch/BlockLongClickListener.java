package com.bralefen.sdk.hjbaseui.dispatch;

import android.view.View;

class BlockLongClickListener implements View.OnLongClickListener {
    final ActivityH5Inner activity;

    BlockLongClickListener(ActivityH5Inner activity) {
        this.activity = activity;
    }

    // Consumes long clicks so the web view shows no context menu.
    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
