/*
 * Handles the wallet reply by logging it and copying data.account.income_p into the manager's
 * liveData.income; failures are only logged.
 */
package com.bralefen.sdk.live.prepare;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;

import org.json.JSONObject;

class PocketListener implements HttpListener {

    final LivingManager manager;

    PocketListener(LivingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(Object content) {
        logPocketResult((JSONObject) content);
    }

    public void logPocketResult(JSONObject content) {
        LogUtils.d("LivingManager", "netRequestGetUserPocketNew:" + content.toString());

        // If data or account is missing, income keeps its old value; if only income_p is missing,
        // optString stores an empty string.
        JSONObject data = content.optJSONObject("data");
        if (data != null) {
            JSONObject account = data.optJSONObject("account");
            if (account != null) {
                manager.liveData.income = account.optString("income_p");
            }
        }

    }

    @Override
    public void onFailure(HttpError error) {
        LogUtils.d("LivingManager", "netRequestGetUserPocketNew:" + error.getMessage());
    }
}
