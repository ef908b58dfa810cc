/*
 * Delivers a parsed JSONObject to a JsonObjectRequest's listener when run, reading the listener
 * field only at that moment.
 */
package com.bralefen.sdk.hjbase.network.Request;

import org.json.JSONObject;

class JsonObjectSuccessRunnable implements Runnable {

    final JsonObjectRequest request;
    final JSONObject object;

    JsonObjectSuccessRunnable(JsonObjectRequest request, JSONObject object) {
        this.request = request;
        this.object = object;
    }

    @Override
    public void run() {
        request.mListener.onResponse(object);
    }
}
