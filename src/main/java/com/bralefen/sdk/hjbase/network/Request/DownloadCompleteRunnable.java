/*
 * Carries a finished download's file so that, when run, it hands that file to the download
 * request's listener.
 */
package com.bralefen.sdk.hjbase.network.Request;

import java.io.File;

class DownloadCompleteRunnable implements Runnable {

    final DownloadFileRequest request;
    final File file;

    DownloadCompleteRunnable(DownloadFileRequest request, File file) {
        this.request = request;
        this.file = file;
    }

    @Override
    public void run() {
        request.mListener.onResponse(file);
    }
}
