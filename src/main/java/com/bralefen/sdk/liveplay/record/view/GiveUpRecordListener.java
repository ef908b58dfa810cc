/*
 * Dialog callbacks for a finished recording, carrying its video and cover paths. Confirming either
 * sends a RecordData to the view's handler as message 32, when saveRequested is already set, or
 * starts the upload. Cancelling or pressing back only hides the view.
 */
package com.bralefen.sdk.liveplay.record.view;

import android.os.Message;

import com.bralefen.sdk.liveplay.login.LoginHelper;
import com.bralefen.sdk.liveplay.record.core.RecordData;
import com.bralefen.views.CustomDialog;

class GiveUpRecordListener extends CustomDialog.OnClickListener {
    final String coverPath;
    final LiveRecordView view;
    final String videoPath;

    GiveUpRecordListener(LiveRecordView view, String videoPath, String coverPath) {
        this.view = view;
        this.videoPath = videoPath;
        this.coverPath = coverPath;
    }

    @Override
    public void onCLickOk() {
        // Confirming keeps the recording, so the abandoned flag is cleared first.
        this.view.abandoned = false;
        RecordData recordData;
        Message msg;
        // UploadVideoCallback.onComplete sets saveRequested while this dialog is showing, so the
        // record data is built here and handed over without a second upload.
        if (this.view.saveRequested.get()) {
            recordData = RecordData.createFromRecord()
                                   .setVideo(this.videoPath)
                                   .setCover(this.coverPath)
                                   .setAuthor(LoginHelper.getUserId())
                                   .setOriginAuthor(this.view.originAuthor)
                                   .setOriginNickname(this.view.originNickname)
                                   .setNickname(LoginHelper.getUserVerifiedName())
                                   .setRoomId(this.view.roomId);
            // This is the same message 32 that UploadVideoCallback sends after a completed upload
            // when no dialog is showing.
            msg = this.view.handler.obtainMessage(32);
            msg.obj = recordData;
            this.view.handler.sendMessage(msg);
        } else {
            this.view.startUpload(this.videoPath, this.coverPath);
        }
    }

    @Override
    public void onClickCancel() {
        this.view.cancelAndHide();
    }

    @Override
    public void onBackPressed() {
        this.view.cancelAndHide();
    }
}
