/*
 * Delivers an error to a JsonObjectRequest's listener when run; the listener field is read at that
 * moment, not at construction.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;

class JsonObjectFailureRunnable implements Runnable {

    final JsonObjectRequest request;
    final HttpError error;

    JsonObjectFailureRunnable(JsonObjectRequest request, HttpError error) {
        this.request = request;
        this.error = error;
    }

    @Override
    public void run() {
        request.mListener.onFailure(error);
    }
}
