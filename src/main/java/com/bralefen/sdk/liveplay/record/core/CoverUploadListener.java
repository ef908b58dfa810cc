/*
 * Uploads one cover image and routes the result by isCustom. The custom-cover flow goes to
 * UploadVideoHelper.onStepResult, which then calls setCover. The normal flow goes to
 * publishProgress and onUploadResult, where a cover success counts toward publishing.
 */
package com.bralefen.sdk.liveplay.record.core;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.liveplay.record.uploadS3.UploadS3Manager;

class CoverUploadListener implements UploadS3Manager.UploadListener {

    final UploadVideoHelper helper;
    /**
     * When true, results skip the upload-count bookkeeping in onUploadResult and go straight to
     * onStepResult.
     */
    final boolean isCustom;

    CoverUploadListener(UploadVideoHelper helper, boolean isCustom) {
        this.helper = helper;
        this.isCustom = isCustom;
    }

    @Override
    public void onSuccess(UploadS3Manager.UploadTask task) {
        if (isCustom) {
            // Only one file is passed to uploadImages, so the first uploaded URL is the cover's.
            helper.onStepResult(UploadVideoHelper.UPLOAD_COVER, task.getUploadedUrls().get(0));
        } else {
            // publishProgress clamps 100 to 1.0 but forwards only video and publish progress, so
            // for a cover this call only logs.
            helper.publishProgress(UploadVideoHelper.UPLOAD_COVER, 100.0F);//更新进度
            helper.onUploadResult(true, UploadVideoHelper.UPLOAD_COVER, task.getUploadedUrls().get(0));//上传成功
        }
    }

    @Override
    public void onFailure(HttpError error, int S3ErrorNumber) {
        LogUtils.d("UploadVideoHelper", "upload-cover, falied, errno:" + S3ErrorNumber);
        if (isCustom) {
            helper.onStepResult(UploadVideoHelper.UPLOAD_COVER, null);
        } else {
            helper.onUploadResult(false, UploadVideoHelper.UPLOAD_COVER, null);
        }
    }

    @Override
    public void onProgress(long uploaded, long total) {
    }
}
