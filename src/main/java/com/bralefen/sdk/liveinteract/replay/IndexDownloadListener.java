/*
 * Handles the result of a subtitle index download. On success it asks the subtitle manager to
 * check the integrity of the saved file, passing the stored index path, base path and timestamp.
 * On failure it logs and deletes the file at that path.
 */
package com.bralefen.sdk.liveinteract.replay;

import com.bralefen.sdk.base.utils.FileUtils;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;

import java.io.File;

class IndexDownloadListener implements HttpListener {
    final SubtitleManager subtitleManager;
    final long timestamp;
    final String filePath;
    final String basePath;

    IndexDownloadListener(SubtitleManager subtitleManager, String finalIndexPath, String basePath, long timestamp) {
        this.subtitleManager = subtitleManager;
        this.filePath = finalIndexPath;
        this.basePath = basePath;
        this.timestamp = timestamp;
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes the HTTP layer delivers the downloaded File for this listener; the File
        // itself is not read, since the check works from the stored path.
        verifyDownloadedIndex((File) response);
    }


    public void verifyDownloadedIndex(File response) {
        subtitleManager.verifyIntegrity(filePath, basePath, timestamp);
    }

    @Override
    public void onFailure(HttpError error) {
        LogUtils.d("SubtitleManager", "downLoadMainFile:Downloading subtitle index Http request failure!");
        // delete file
        FileUtils.deleteFile(filePath);
    }

}
