/*
 * Receives upload events on a worker thread and turns them into handler messages for the view.
 * Message 31 carries progress, 32 carries the record data after success, and 33 signals failure.
 * Success always sets saveRequested, but message 32 is held back while the activity is stopped or
 * the confirm dialog is showing.
 */
package com.bralefen.sdk.liveplay.record.view;

import android.os.Message;
import android.support.annotation.WorkerThread;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.liveplay.record.core.UploadVideoHelper;

class UploadVideoCallback extends UploadVideoHelper.UploadListener {
    final LiveRecordView view;
    final String videoPath;

    UploadVideoCallback(LiveRecordView recordView, String videoPath) {
        this.view = recordView;
        this.videoPath = videoPath;
    }

    @WorkerThread
    @Override
    public void onProgress(float progress) {
        LogUtils.d("record", "mUploadVideoHelper onProgressUpdate progress=" + progress);
        Message msg = view.handler.obtainMessage(31);
        // Progress arrives as a fraction and is sent as a truncated percent; for example, 0.375
        // becomes 37.
        msg.arg1 = (int) (progress * 100);
        view.handler.sendMessage(msg);
    }

    @WorkerThread
    @Override
    public void onComplete() {
        LogUtils.f("record", "mUploadVideoHelper onUpLoadSuccess video=" + videoPath);
        // In the held-back case, GiveUpRecordListener or GiveUpUploadListener send message 32
        // later, after checking saveRequested.
        if (view.activityStopped || (view.confirmDialog != null && view.confirmDialog.isShowing())) {
            // when the dialog is showing simply set the flag so the dialog could know the upload is done
            view.saveRequested.set(true);
        } else {
            view.saveRequested.set(true);
            Message msg = view.handler.obtainMessage(32);
            msg.obj = view.recordData;
            view.handler.sendMessage(msg);
        }
    }

    @WorkerThread
    @Override
    public void onStatus(String msg) {
        LogUtils.f("record", "mUploadVideoHelper onPreExecute msg=" + msg);
    }

    @WorkerThread
    @Override
    public void onFailure(String msg) {
        LogUtils.f("record", "mUploadVideoHelper onUploadFaild video=" + videoPath
                + ", msg=" + msg);
        // Only the failure signal is sent; the handler gets no message text.
        view.handler.sendEmptyMessage(33);
    }
}
