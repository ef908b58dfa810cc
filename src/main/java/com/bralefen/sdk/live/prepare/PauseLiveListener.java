/*
 * Handles the reply to the pause request: a success is logged as its JSON text and a failure by
 * its message, with no change to the broadcast.
 */
package com.bralefen.sdk.live.prepare;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;

import org.json.JSONObject;

class PauseLiveListener implements HttpListener {

    final LivingManager manager;

    PauseLiveListener(LivingManager manager) {
        this.manager = manager;
    }

    /**
     * The content is cast to JSONObject; any other type throws ClassCastException.
     */
    @Override
    public void onResponse(Object content) {
        logPauseResult((JSONObject) content);
    }

    public void logPauseResult(JSONObject content) {
        LogUtils.d("LivingManager", "netRequestPauseLive:" + content.toString());
    }

    @Override
    public void onFailure(HttpError error) {
        LogUtils.d("LivingManager", "netRequestPauseLive:" + error.getMessage());
    }
}
