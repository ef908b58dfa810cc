/*
 * Receives the resource-config HTTP response and stores its raw JSON text in preferences under
 * "resource.config", where ResourceHelper.getResourceItem later reads it; failures are only
 * written to the file log.
 */
package com.bralefen.sdk.base.resource;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;

import org.json.JSONObject;

/**
 * 资源配置监听器
 */
final class ResourceConfigListener implements JsonRequestListener {

    @Override
    public void onResponse(JSONObject response) {
        saveConfig(response);
    }

    public void saveConfig(JSONObject response) {
        LogUtils.d(ResourceHelper.TAG, "init resource config, response="  + response);
        // A null or empty response is skipped, so the previously stored config stays in place.
        if (response != null && response.length() > 0) {
            PreferenceManager.setString("resource.config", response.toString());
        }
    }

    @Override
    public void onFailure(HttpError error, int errno, String msg) {
        LogUtils.f(ResourceHelper.TAG, "init resource config failed, errno="  + errno
                + ", msg=" + msg);
    }
}
