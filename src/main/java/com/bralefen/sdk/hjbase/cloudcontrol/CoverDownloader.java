/*
 * Starts a cover image download and reports the result through a cover-ready listener. download()
 * clears the temporary file at the backup path, then queues a CoverDownloadRequest that writes
 * there, paired with a CoverFileListener that moves the file to the cover path and notifies the
 * listener set through setListener. tempPath is state shared with the request, so it has to be set
 * before the request is queued.
 */
package com.bralefen.sdk.hjbase.cloudcontrol;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.cloudcontrol.info.ControlDBInfo;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;

import java.io.File;

/**
 * 管理封面下载
 */
public class CoverDownloader {

    String tempPath = null;
    OnCoverReadyListener listener = null;

    public interface OnCoverReadyListener {
        void onCoverReady(ControlDBInfo coverInfo);
    }

    public synchronized static String getCoverPath() {
        return HJDirUtils.getPrivateCacheDir() + "/cover.jpg";
    }

    public synchronized static String getCoverBackupPath() {
        return HJDirUtils.getPrivateCacheDir() + "/cover.jpg.bak";
    }

    public void download(String coverUrl, ControlDBInfo coverInfo) {
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }
        // tempPath is filled only on the first call, and later calls reuse the same backup path.
        if (TextUtils.isEmpty(tempPath)) {
            tempPath = getCoverBackupPath();
        }

        // Removes any leftover file from an earlier download before the new one writes to the same
        // path.
        deleteRecursively(tempPath);

        HttpListener downloadListener = new CoverFileListener(this, coverInfo);
        HttpClient.addRequest(new CoverDownloadRequest(this, coverUrl, downloadListener));
    }

    /**
     * delete the file/directory
     */
    public static void deleteRecursively(String path) {
        File root = new File(path);

        //not exists , return
        if (!root.exists()) {
            return;
        }

        // if directory ,delete all children
        if (root.isDirectory() && root.listFiles().length > 0) {
            File children[] = root.listFiles();
            for (File child : children) {
                deleteRecursively(child.getAbsolutePath());
            }
        }

        root.delete();

    }

    public void setListener(OnCoverReadyListener listener) {
        this.listener = listener;
    }

}
