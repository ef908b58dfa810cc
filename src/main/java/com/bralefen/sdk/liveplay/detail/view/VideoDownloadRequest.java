/*
 * Download request for a header's video that saves into a temporary file next to the header's
 * cache path.
 */
package com.bralefen.sdk.liveplay.detail.view;

import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.network.Request.DownloadFileRequest;

import java.io.File;

class VideoDownloadRequest extends DownloadFileRequest {

    final DetailVideoHeader header;

    VideoDownloadRequest(DetailVideoHeader header, String url, HttpListener listener) {
        super(url, listener);
        this.header = header;
    }

    @Override
    public void onDownloadProgress(long sofar, long total, boolean done) {

    }


    @Override
    public File getFile() {
        // Writing to videoPath plus ".tmp" keeps a partial download away from the cached name that
        // loadVideo checks for.
        return new File(header.videoPath + ".tmp");
    }
}
