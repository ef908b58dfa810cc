/*
 * Turns the reply to a resource config HTTP request into calls on a PartnerResultCallback. A
 * non-empty JSON object is passed on as its string form. An empty or null body, or an HTTP error,
 * is reported through onFailure, and every outcome is logged under DownloadManager's tag.
 */
package com.bralefen.sdk.base.download;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;

import org.json.JSONObject;

final class ConfigListener implements HttpListener {
    final PartnerResultCallback callback;

    ConfigListener(PartnerResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        // The cast is unchecked, so the request must deliver a JSONObject; any other type throws
        // ClassCastException here.
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject jsResponse) {
        LogUtils.d(DownloadManager.TAG, "init resource config, response=" + jsResponse);
        if (callback != null) {
            if (jsResponse != null && jsResponse.length() > 0) {
                callback.onSuccess(jsResponse.toString());
            } else {
                // An empty object counts as failure, e.g. a body of {} gives onFailure(-1, "").
                callback.onFailure(-1, "");
            }
        }
    }

    @Override
    public void onFailure(HttpError error) {
        LogUtils.f(DownloadManager.TAG, "init resource config failed, errno=" + error.getErrorType() + ", msg=" + error.getMessage());
        if (callback != null) {
            callback.onFailure(error.getErrorType(), error.getMessage());
        }
    }
}
