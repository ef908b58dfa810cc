/*
 * Handles the reply to the resume request: a success is only logged, while a failure is logged and
 * ends the broadcast through onLiveError, which notifies the listener and stops recording.
 */
package com.bralefen.sdk.live.prepare;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;

import org.json.JSONObject;

class ResumeLiveListener implements HttpListener {

    final LivingManager manager;

    ResumeLiveListener(LivingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(Object content) {
        logResumeResult((JSONObject) content);
    }

    public void logResumeResult(JSONObject content) {
        LogUtils.d("LivingManager", "netRequestResumeLive:" + content.toString());
    }

    @Override
    public void onFailure(HttpError error) {
        LogUtils.d("LivingManager", "netRequestResumeLive:" + error.getMessage());
        manager.onLiveError();
    }
}
