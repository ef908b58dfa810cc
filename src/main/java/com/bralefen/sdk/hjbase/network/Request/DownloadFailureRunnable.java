/*
 * Carries a download error and, when run, reports it to the download request's listener.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;

class DownloadFailureRunnable implements Runnable {

    final DownloadFileRequest request;
    final HttpError error;

    DownloadFailureRunnable(DownloadFileRequest request, HttpError error) {
        this.request = request;
        this.error = error;
    }

    @Override
    public void run() {
        // The listener is read at run time, not at construction; if none is set then, the error is
        // dropped.
        if (request.mListener == null) {
            return;
        }
        request.mListener.onFailure(this.error);
    }
}
