/*
 * Receives the finished cover download and replaces any existing cover file with it by renaming.
 * It then tells the downloader's cover-ready listener, passing the ControlDBInfo captured when the
 * download started. Failures and exceptions are ignored.
 */
package com.bralefen.sdk.hjbase.cloudcontrol;

import com.bralefen.sdk.hjbase.cloudcontrol.info.ControlDBInfo;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;

import java.io.File;

class CoverFileListener implements HttpListener {

    final CoverDownloader downloader;

    final ControlDBInfo info;

    CoverFileListener(CoverDownloader downloader, ControlDBInfo info) {

        this.downloader = downloader;
        this.info = info;
    }

    @Override
    public void onResponse(Object file) {

        // The response object is cast to File, so the request must deliver the downloaded file
        // here.
        File temp = (File) file;
        moveToCoverPath(temp);
    }

    public void moveToCoverPath(File temp) {

        try {
            if(temp.exists()){
                String cover =  CoverDownloader.getCoverPath();
                // The old cover is removed first because renameTo may not replace an existing
                // target.
                CoverDownloader.deleteRecursively(cover);

                temp.renameTo(new File(cover));
                if(downloader.listener != null) {
                    downloader.listener.onCoverReady(info);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onFailure(HttpError error) {
    }
}
