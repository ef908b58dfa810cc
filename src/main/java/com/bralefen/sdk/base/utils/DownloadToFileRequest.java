/*
 * Download request that writes the body to the file at path and ignores progress callbacks, so the
 * listener hears only the final result.
 */
package com.bralefen.sdk.base.utils;

import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.network.Request.DownloadFileRequest;

import java.io.File;

final class DownloadToFileRequest extends DownloadFileRequest {

    final String path;

    DownloadToFileRequest(String url, HttpListener listener, String path) {
        super(url, listener);
        this.path = path;
    }

    @Override
    public File getFile() {
        return new File(path);
    }

    @Override
    public void onDownloadProgress(long current, long total, boolean done) {
        // do nothing
    }
}
