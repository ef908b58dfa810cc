/*
 * Handles the reply to the start request: stores data.live.liveid in liveData, reports the start
 * to the listener with sn and content, then asks for the wallet. A failed request ends the
 * broadcast through onLiveError.
 */
package com.bralefen.sdk.live.prepare;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;

import org.json.JSONObject;

class UploadLiveInfoListener implements HttpListener {

    final LivingManager manager;

    UploadLiveInfoListener(LivingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(Object content) {
        logUploadResult((JSONObject) content);
    }

    public void logUploadResult(JSONObject content) {
        LogUtils.d("LivingManager", "netRequestUploadLiveInfo:" + content.toString());

        JSONObject data = content.optJSONObject("data");
        if (data != null) {
            JSONObject live = data.optJSONObject("live");
            if (live != null) {
                // optString stores an empty string when liveid is absent, which pause, resume and
                // stop then treat as no id.
                manager.liveData.liveId = live.optString("liveid");
                if (manager.listener != null) {
                    manager.listener.onLiveStarted(manager.liveData.liveId, manager.liveData.sn, manager.content);
                }
            }
        }

        // The wallet request goes out even when data or live is missing from the reply.
        manager.netGetWallet();
    }

    @Override
    public void onFailure(HttpError error) {
        LogUtils.f("live", "request upload live info error=" + error.getErrorType(), error);
        manager.onLiveError();
    }
}
