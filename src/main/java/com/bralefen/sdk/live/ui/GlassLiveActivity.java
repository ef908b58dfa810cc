/*
 * LiveActivity variant for glass mode. When the stream ends it opens the landscape finish page.
 * Its stop dialog has only an OK button, which can also be confirmed by the camera or enter key.
 */
package com.bralefen.sdk.live.ui;

import android.content.Intent;

import com.bralefen.sdk.live.R;
import com.bralefen.views.CustomDialog;

public class GlassLiveActivity extends LiveActivity {

    @Override
    protected void doLivingFinish(Intent intent) {
        // The intent already carries the info and income extras added by LiveActivityListener.
        // Only the target class changes here.
        intent.setClass(this, LiveFinishAuthorGlassmodeActivity.class);
        startActivity(intent);

        if (mInteractFragment != null) {
            mInteractFragment.releaseResources();
        }
    }

    @Override
    protected void showCloseDialog() {
        // Cancel is hidden, so OK (or a hardware key) is the only choice offered. OK ends the live
        // and dismisses the dialog itself.
        final CustomDialog dialog = new CustomDialog(this).setTitle(getString(R.string.hj_ui_live_live_stop_warning)).setCancelBtnVisible(false);
        dialog.setOnClickListener(new CustomDialog.OnClickListener() {
            @Override
            public void onCLickOk() {
                mLivingFragment.endLive();
                dialog.dismiss();
            }

            @Override
            public void onClickCancel() {

            }
        });
        // Lets the camera or enter key do what OK does.
        dialog.setOnKeyListener(new GlassKeyListener(this));
        dialog.show();
    }

}
