/*
 * Delivers a parsed JSONObject to a JsonRequest's JSON listener when run.
 */
package com.bralefen.sdk.hjbase.network.Request;

import org.json.JSONObject;

class JsonSuccessRunnable implements Runnable {

    final JsonRequest request;
    final JSONObject object;

    JsonSuccessRunnable(JsonRequest request, JSONObject object) {
        this.request = request;
        this.object = object;
    }

    @Override
    public void run() {
        // Delivery is skipped when no JSON listener is set at run time.
        if (request.mJsonListener == null) {
            return;
        }
        request.mJsonListener.onResponse(object);
    }
}
