/*
 * Handles the result of one subtitle chunk download and keeps the chat buffer filling. On success
 * it parses the chunk into the manager's buffer and, while fewer than SUBTITLE_BUFFER_LENGTH chats
 * are queued, starts the next chunk with the same chain time and cutoff. On failure it deletes the
 * partial file, and the chain stops there.
 */
package com.bralefen.sdk.liveinteract.replay;

import com.bralefen.sdk.base.utils.FileUtils;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;

import java.io.File;

class SubFileDownloadListener implements HttpListener {
    final SubtitleManager manager;
    final long time;
    final long timestamp;
    final String savePath;

    SubFileDownloadListener(SubtitleManager manager, String savepath, long timestamp, long time) {
        this.manager = manager;
        savePath = savepath;
        this.timestamp = timestamp;
        this.time = time;
    }


    @Override
    public void onResponse(Object o) {
        onSubFileDownloaded((File) o);
    }

    @Override
    public void onFailure(HttpError error) {
        LogUtils.d("SubtitleManager", "downloadSubFile:onFailure:e:", error);
        FileUtils.deleteFile(savePath);
    }

    public void onSubFileDownloaded(File file) {
        // Parses the file at savePath rather than the delivered File; chats before timestamp are
        // skipped.
        manager.readFile(savePath, SubtitleManager.SUBTITLE_FILE, timestamp);
        if (manager.getBufferLength() < SubtitleManager.SUBTITLE_BUFFER_LENGTH) {
            SubtitleManager.IndexEntry indexEntry = manager.downloadQueue.poll();
            // i is the 1-based position of the polled entry in the original index. For example, a
            // queueLength of 10 with 6 entries left gives i = 4, so the file is named _4.txt.
            int i = manager.queueLength - manager.downloadQueue.size();
            if (indexEntry != null) {
                manager.downloadSubFile(indexEntry.url, manager.BASE_PATH
                                + manager.liveId + "/sub/" + manager.liveId + "_" + i + ".txt", time,
                        timestamp);
            }
        } else {
            // Reaching the limit hands later refills to getCurrentSubtitle, which only refills
            // once both flags are true.
            manager.initFinish = true;
            manager.addingSubFinish = true;
        }
    }
}
