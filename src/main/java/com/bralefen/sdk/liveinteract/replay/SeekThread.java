/*
 * Performs a seek off the calling thread. It discards downloaded chunks and buffered chats, then
 * rebuilds the buffer from the given absolute timestamp. It reuses the cached index file when one
 * exists and otherwise downloads the index again.
 */
package com.bralefen.sdk.liveinteract.replay;

import com.bralefen.sdk.base.utils.FileUtils;

import java.io.File;
import java.util.concurrent.LinkedBlockingDeque;

class SeekThread extends Thread {
    final long timestamp;
    final SubtitleManager manager;

    SeekThread(SubtitleManager manager, long time) {
        super();
        this.manager = manager;
        timestamp = time;
    }

    @Override
    public void run() {
        FileUtils.deleteFile(manager.BASE_PATH + manager.liveId + "/sub/");
        manager.link = new LinkedBlockingDeque<>();
        manager.downloadQueue = new LinkedBlockingDeque<>();
        // Moving the available time to now makes downloadSubFile drop any download chain started
        // before this seek, because those chains carry an older chain time.
        manager.setAvaliableTime(System.currentTimeMillis());
        if (new File(manager.BASE_PATH + manager.liveId + "/"
                + manager.liveId + "_index" + ".txt").exists()) {
            manager.initSubtitleFile(manager.BASE_PATH, manager.liveId, timestamp);
        } else {
            manager.downLoadMainFile(manager.mainUrl, manager.BASE_PATH, manager.liveId, timestamp);
        }
    }
}
