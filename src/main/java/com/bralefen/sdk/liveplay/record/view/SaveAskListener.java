/*
 * Dialog callbacks asking whether to keep a recording. Both buttons mark it abandoned and hide the
 * view, but cancel also deletes RecordManager's output files. Back only hides the view.
 */
package com.bralefen.sdk.liveplay.record.view;

import com.bralefen.sdk.liveplay.record.core.RecordManager;
import com.bralefen.views.CustomDialog;

class SaveAskListener extends CustomDialog.OnClickListener {
    final LiveRecordView view;

    SaveAskListener(LiveRecordView view) {
        this.view = view;
    }

    @Override
    public void onCLickOk() {
        this.view.abandoned = true;
        this.view.cancelAndHide();
    }

    @Override
    public void onClickCancel() {
        this.view.abandoned = true;
        RecordManager.getInstance().deleteOutputFiles();
        this.view.cancelAndHide();
    }

    @Override
    public void onBackPressed() {
        this.view.cancelAndHide();
    }
}
