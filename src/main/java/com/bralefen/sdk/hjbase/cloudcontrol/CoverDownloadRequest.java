/*
 * Downloads a cover image to the temporary path held by the owning CoverDownloader and logs
 * progress as it arrives, while the listener passed in handles the finished result.
 */
package com.bralefen.sdk.hjbase.cloudcontrol;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.network.Request.DownloadFileRequest;

import java.io.File;

class CoverDownloadRequest extends DownloadFileRequest {

    final CoverDownloader downloader;

    CoverDownloadRequest(CoverDownloader downloader, String coverUrl, HttpListener listener) {
        super(coverUrl, listener);
        this.downloader = downloader;
    }

    @Override
    public File getFile() {
        // Reads downloader.tempPath at call time, so the target follows whatever path download()
        // set before queuing this request.
        return new File(downloader.tempPath);
    }

    @Override
    public void onDownloadProgress(long progress, long total, boolean done) {
        LogUtils.d(TAG, "onDownloadProgress:progress:" + progress + ":contentLength:" + total + "done:" + done);
    }
}
