/*
 * Delivers a string result to a StringRequest's listener when run.
 */
package com.bralefen.sdk.hjbase.network.Request;

class StringSuccessRunnable implements Runnable {

    final StringRequest request;
    final String result;

    StringSuccessRunnable(StringRequest request, String result) {
        this.request = request;
        this.result = result;
    }

    @Override
    public void run() {
        request.mListener.onResponse(result);
    }
}
