/*
 * Delivers an upload error to the UploadFileRequest's listener when run, reading the listener
 * field at that moment.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;

class UploadFailureRunnable implements Runnable {

    final UploadFileRequest request;
    final HttpError error;

    UploadFailureRunnable(UploadFileRequest request, HttpError error) {
        this.request = request;
        this.error = error;
    }

    @Override
    public void run() {
        request.mListener.onFailure(error);
    }
}
