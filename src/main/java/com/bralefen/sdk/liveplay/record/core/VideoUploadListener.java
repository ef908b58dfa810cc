/*
 * Relays video upload events to UploadVideoHelper. Byte counts become a progress fraction, the
 * first uploaded URL becomes a video success, and failures become a video failure after the S3
 * error number is logged.
 */
package com.bralefen.sdk.liveplay.record.core;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.liveplay.record.uploadS3.UploadS3Manager;

class VideoUploadListener implements UploadS3Manager.UploadListener {

    final UploadVideoHelper helper;

    VideoUploadListener(UploadVideoHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onProgress(long uploaded, long total) {
        // Float division: 512 of 2048 bytes gives 0.25. A total of 0 gives Infinity, which
        // publishProgress clamps to 1.0, or NaN for 0 of 0, which passes both clamps unchanged.
        helper.publishProgress(UploadVideoHelper.UPLOAD_VIDEO, uploaded * 1.0F / total * 1.0F);
    }

    @Override
    public void onSuccess(UploadS3Manager.UploadTask task) {
        // One file is uploaded, so the first URL is the video's. It is stored as uploadedVideoUrl
        // and counts toward publishing.
        helper.onUploadResult(true, UploadVideoHelper.UPLOAD_VIDEO, task.getUploadedUrls().get(0));
    }

    @Override
    public void onFailure(HttpError error, int S3ErrorNumber) {
        LogUtils.d("UploadVideoHelper", "upload-video, falied, errno:" + S3ErrorNumber);
        helper.onUploadResult(false, UploadVideoHelper.UPLOAD_VIDEO, null);
    }
}
