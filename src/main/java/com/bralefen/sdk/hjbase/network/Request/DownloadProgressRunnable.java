/*
 * Packages one progress update so it can run later, forwarding the byte count, total and done flag
 * unchanged to the request's onDownloadProgress.
 */
package com.bralefen.sdk.hjbase.network.Request;

class DownloadProgressRunnable implements Runnable {

    final DownloadFileRequest request;
    final long bytesDone;
    final long totalBytes;
    final boolean done;

    DownloadProgressRunnable(DownloadFileRequest request, long bytesDone, long totalBytes, boolean done) {
        this.request = request;
        this.bytesDone = bytesDone;
        this.totalBytes = totalBytes;
        this.done = done;
    }

    @Override
    public void run() {
        request.onDownloadProgress(bytesDone, totalBytes, done);
    }
}
