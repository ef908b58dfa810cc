/*
 * Key listener for the glass-mode stop dialog, letting the camera or enter key confirm the stop
 * without touching the OK button.
 */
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
        if (keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_ENTER) {
            int action = event.getAction();
            // Only the key-down press acts: it ends the live and dismisses the dialog. The
            // matching key-up and all other keys return false and fall through to default
            // handling.
            if (action == KeyEvent.ACTION_DOWN) {
                activity.mLivingFragment.endLive();
                dialog.dismiss();
                return true;
            }
        }
        return false;
    }
}
