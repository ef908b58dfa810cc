/*
 * Handles the reply to the stop request by logging the JSON text or the error message; neither
 * outcome changes the manager, whose recorder TextureLivingManager has already released when the
 * request is sent.
 */
package com.bralefen.sdk.live.prepare;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;

import org.json.JSONObject;

class StopLiveListener implements HttpListener {

    final LivingManager manager;

    StopLiveListener(LivingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(Object content) {
        logStopResult((JSONObject) content);
    }

    public void logStopResult(JSONObject content) {
        LogUtils.d("LivingManager", "netRequestStopLive:" + content.toString());
    }

    @Override
    public void onFailure(HttpError error) {
        LogUtils.d("LivingManager", "netRequestStopLive:" + error.getMessage());
    }
}
