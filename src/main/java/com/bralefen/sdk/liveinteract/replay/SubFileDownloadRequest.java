/*
 * A download request for one subtitle chunk. getFile points the download client at the chosen save
 * path, and progress callbacks are only logged.
 */
package com.bralefen.sdk.liveinteract.replay;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.network.Request.DownloadFileRequest;

import java.io.File;

class SubFileDownloadRequest extends DownloadFileRequest {
    final SubtitleManager manager;
    final String savePath;

    SubFileDownloadRequest(SubtitleManager manager, String url, HttpListener listener, String
            savepath) {
        super(url, listener);
        this.manager = manager;
        savePath = savepath;
    }

    @Override
    public File getFile() {
        return new File(savePath);
    }

    @Override
    public void onDownloadProgress(final long progress, final long contentLength, final
            boolean done) {
        LogUtils.d("SubtitleManager", "downloadSubFile:onDownloadProgress:progress:" + progress
                + ":contentLength:" + contentLength + "done:" + done);

    }
}
