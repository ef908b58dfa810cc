/*
 * Saves the effect list returned by the config request into preferences under KEY_FACEU_DATA,
 * which FaceuLayout reads at startup. Failures are only logged. If the response has no "data"
 * array, getJSONArray throws, the error is printed, and any value stored earlier is kept.
 */
package com.bralefen.sdk.live.ui.fair.faceu;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;

import org.json.JSONObject;

final class ConfigRequestListener implements JsonRequestListener {

    @Override
    public void onResponse(JSONObject obj) {
        saveConfig(obj);
    }

    /**
     * Stores the array as its JSON text so that parseConfig in FaceuLayout can stream it back.
     */
    public void saveConfig(JSONObject response) {
        try {
            String data = response.getJSONArray("data").toString();
            if (!TextUtils.isEmpty(data)) {
                PreferenceManager.setString(FaceuFileUtils.KEY_FACEU_DATA, data);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpError error, int errCode, String msg) {
        LogUtils.f("faceu", "init failed, errno=" + errCode + ", msg=" + msg);
    }
}
