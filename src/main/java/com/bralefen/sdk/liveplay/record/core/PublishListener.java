/*
 * Handles the reply from the video.add publish request. The reply's data is parsed as JSON to pull
 * out "videoid". A null reply, unparseable data or a network failure all report a publish failure
 * to UploadVideoHelper. A parsed reply reports full progress, then success carrying the id.
 */
package com.bralefen.sdk.liveplay.record.core;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class PublishListener implements ModelRequestListener<BaseBean> {

    final UploadVideoHelper helper;

    PublishListener(UploadVideoHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResponse(BaseBean data) {
        handleResponse(data);
    }

    public void handleResponse(BaseBean baseBean) {
        // A null reply is treated as a failed publish, so the helper's failure message and status
        // are set rather than leaving the flow waiting.
        if (baseBean == null) {
            helper.onUploadResult(false, UploadVideoHelper.UPLOAD_PUBLISH, null);
            LogUtils.d("UploadVideoHelper", "upload-sampletv, falied, response is null");
            return;
        }
        try {
            // optString does not throw for a missing key, so only data that fails to parse as JSON
            // reaches the catch block.
            String videoId = new JSONObject(baseBean.data).optString("videoid");
            //通知 : 上传状态
            helper.publishProgress(UploadVideoHelper.UPLOAD_PUBLISH, 100.0F);//更新进度
            // Success stores the id as helper.videoId and, through onStepDone, marks the status as
            // success and calls the listener's onComplete.
            helper.onUploadResult(true, UploadVideoHelper.UPLOAD_PUBLISH, videoId);//上传成功
        } catch (JSONException e) {
            e.printStackTrace();
            helper.onUploadResult(false, UploadVideoHelper.UPLOAD_PUBLISH, null);
            LogUtils.d("UploadVideoHelper", "upload-sampletv, falied, json data:" + baseBean);
        }
    }

    @Override
    public void onFailure(HttpError error, int errorNo, String errorMsg) {
        helper.onUploadResult(false, UploadVideoHelper.UPLOAD_PUBLISH, null);
        LogUtils.d("UploadVideoHelper", "upload-sampletv, falied, errno:" + errorNo + ", msg:" + errorMsg);
    }
}
