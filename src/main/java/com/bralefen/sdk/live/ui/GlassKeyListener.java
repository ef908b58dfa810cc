package com.bralefen.sdk.live.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class GlassKeyListener implements DialogInterface.OnKeyListener {
    final GlassLiveActivity activity;

    GlassKeyListener(GlassLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == 27 || keyCode == 66) {
            int action = event.getAction();
            if (action == 0) {
                activity.mLivingFragment.onCameraNotSupported();
                dialog.dismiss();
                return true;
            }
        }
        return false;
    }
}
