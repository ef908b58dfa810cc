/*
 * Runs the index file download for one live id on its own thread, reading the manager's URL, base
 * path and begin time only when the thread runs.
 */
package com.bralefen.sdk.liveinteract.replay;

class MainFileDownloadThread extends Thread {
    final String liveId;
    final SubtitleManager manager;

    MainFileDownloadThread(SubtitleManager manager, String liveId) {
        super();
        this.manager = manager;
        this.liveId = liveId;
    }

    @Override
    public void run() {
        manager.downLoadMainFile(manager.mainUrl, manager.BASE_PATH, liveId, manager.beginTime);
    }
}
