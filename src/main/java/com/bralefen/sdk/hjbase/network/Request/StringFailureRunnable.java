/*
 * Delivers an error to a StringRequest's listener when run, reading the listener field only at
 * that moment.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;

class StringFailureRunnable implements Runnable {

    final StringRequest request;
    final HttpError error;

    StringFailureRunnable(StringRequest request, HttpError error) {
        this.request = request;
        this.error = error;
    }

    @Override
    public void run() {
        request.mListener.onFailure(error);
    }
}
