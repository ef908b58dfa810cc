/*
 * Turns the CDN URL response into the final result for the caller. The URL is read from the "url"
 * key of the JSON in BaseBean.data and stored on the session, and what happens next depends on
 * type. For "hj-img" each response counts one finished block, with progress and a single success
 * once the session is complete; for "hj-video" one response is enough for success. Other types and
 * a null bean produce no callback.
 */
package com.bralefen.sdk.liveplay.record.uploadS3;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

import org.json.JSONObject;

/**
 *
 * 1. 获取上传结果及CDN地址
 *
 */
class UrlListener implements ModelRequestListener<BaseBean> {

    final UploadS3Manager manager;
    final String type; //上传类型
    final UploadS3Manager.UploadTask session;
    final UploadS3Manager.UploadListener callback; // 回调
    final String fileName; //文件名称

    UrlListener(UploadS3Manager manager, String type, UploadS3Manager.UploadTask session, UploadS3Manager.UploadListener callback, String fileName) {
        this.manager = manager;
        this.type = type;
        this.session = session;
        this.callback = callback;
        this.fileName = fileName;
    }

    @Override
    public void onResponse(BaseBean arg) {
        handleUrlResponse(arg);
    }

    public void handleUrlResponse(BaseBean baseBean) {
        if (baseBean != null) {
            try {
                JSONObject data = new JSONObject(baseBean.data);
                String url = "";
                if (data != null) {
                    // optString yields "" when the key is absent, so an empty URL is still added
                    // to the session.
                    url = data.optString("url");
                }
                if (TextUtils.equals(type, "hj-img")) {
                    if (session != null) {
                        session.onBlockFinished();
                        session.addUrl(url);
                        // Progress is sent only when getTotal is above 1: with getFinishedCount 2
                        // and getTotal 3 the listener gets onProgress(2, 3), while a session whose
                        // getTotal is 1 gets only onSuccess.
                        if (callback != null && session.getTotal() > 1) {
                            callback.onProgress(session.getFinishedCount(), session.getTotal());
                        }
                        if (session.isAllFinished() && callback != null) {
                            callback.onSuccess(session);
                        }
                    }
                } else if (TextUtils.equals(type, "hj-video")) {
                    // Video skips onBlockFinished; success is sent as soon as the URL is stored.
                    if (session != null) {
                        session.addUrl(url);
                    }
                    if (callback != null) {
                        callback.onSuccess(session);
                    }
                }
            } catch (Exception e) {
                // This also catches exceptions thrown by the listener calls above, which are then
                // reported as a STEP_CDN_URL parse failure.
                e.printStackTrace();
                if (callback != null) {
                    HttpError err = new HttpError("解析失败");
                    callback.onFailure(err, UploadS3Manager.UploadListener.STEP_CDN_URL);
                }
                LogUtils.f("UploadS3Manager", fileName + " geturl解析失败");
            }
        }
    }

    @Override
    public void onFailure(HttpError error, int status, String statusMsg) {
        if (callback != null) {
            callback.onFailure(error, UploadS3Manager.UploadListener.STEP_CDN_URL);
        }
    }
}
