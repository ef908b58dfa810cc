/*
 * Holds a JSON request's error, numeric code and message and, when run, passes all three unchanged
 * to the request's JSON listener.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;

class JsonFailureRunnable implements Runnable {

    final JsonRequest request;
    final HttpError error;
    final int code;
    final String message;

    JsonFailureRunnable(JsonRequest request, HttpError error, int code, String message) {
        this.request = request;
        this.error = error;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        // If no listener is set at run time, the failure is dropped without any report.
        if (request.mJsonListener == null) {
            return;
        }
        request.mJsonListener.onFailure(error, code, message);
    }
}
