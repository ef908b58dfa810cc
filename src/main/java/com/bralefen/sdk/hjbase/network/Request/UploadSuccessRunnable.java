/*
 * Delivers a parsed upload reply to the UploadFileRequest's listener when run, reading the
 * listener field at that moment.
 */
package com.bralefen.sdk.hjbase.network.Request;

import org.json.JSONObject;

class UploadSuccessRunnable implements Runnable {

    final UploadFileRequest request;
    final JSONObject object;

    UploadSuccessRunnable(UploadFileRequest request, JSONObject object) {
        this.request = request;
        this.object = object;
    }

    @Override
    public void run() {
        request.mListener.onResponse(object);
    }
}
