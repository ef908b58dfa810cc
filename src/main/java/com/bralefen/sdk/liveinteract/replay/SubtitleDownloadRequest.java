/*
 * Download request that writes its body to a local path fixed at construction. The HTTP layer asks
 * getFile for the destination and reports progress, which here is only logged.
 */
package com.bralefen.sdk.liveinteract.replay;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.network.Request.DownloadFileRequest;

import java.io.File;

class SubtitleDownloadRequest extends DownloadFileRequest {

    final SubtitleManager subtitleManager;
    final String filePath;

    SubtitleDownloadRequest(SubtitleManager subtitleManager, String url, HttpListener listener, String localFilePath) {
        super(url, listener);
        this.subtitleManager = subtitleManager;
        this.filePath = localFilePath;
    }

    @Override
    public File getFile() {
        // A new File object is returned on each call, but it always points at the same path given
        // to the constructor.
        return new File(filePath);
    }

    @Override
    public void onDownloadProgress(long progress, long contentLength, boolean done) {
        LogUtils.d("SubtitleManager", "downLoadMainFile:onDownloadProgress:progress:" + progress + ":contentLength:" + contentLength + "done:" + done);
    }
}
