/*
 * Handles the reply to the video.setCover request in the custom-cover flow. Any reply counts as
 * success, and a network failure reports a cover failure through onStepResult.
 */
package com.bralefen.sdk.liveplay.record.core;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

class SetCoverListener implements ModelRequestListener<BaseBean> {

    final UploadVideoHelper helper;

    SetCoverListener(UploadVideoHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResponse(BaseBean data) {
        handleResponse(data);
    }

    public void handleResponse(BaseBean baseBean) {
        // The reply body is not inspected. The stored videoId is passed along, so completion
        // happens only if an earlier publish set it; a null id is reported as a cover failure.
        helper.onStepResult(UploadVideoHelper.UPLOAD_PUBLISH, helper.videoId);
    }

    @Override
    public void onFailure(HttpError error, int errorNo, String errorMsg) {
        helper.onStepResult(UploadVideoHelper.UPLOAD_PUBLISH, null);
    }
}
