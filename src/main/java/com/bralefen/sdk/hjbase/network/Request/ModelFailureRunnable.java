/*
 * Holds an error, numeric code and message for a model request and, when run, passes them
 * unchanged to the request's model listener, read at that moment.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;

class ModelFailureRunnable implements Runnable {

    final ModelRequest request;
    final HttpError error;
    final int code;
    final String message;

    ModelFailureRunnable(ModelRequest request, HttpError error, int code, String message) {
        this.request = request;
        this.error = error;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        request.mModelListener.onFailure(error, code, message);
    }

}
