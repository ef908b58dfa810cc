/*
 * Runnable that RecordManager.setCaptureDir posts to its handler thread; it creates the capture
 * directory, with any missing parents, if it does not exist yet.
 */
package com.bralefen.sdk.liveplay.record.core;

import java.io.File;

/**
 * creates the capture dir if missing
 */
class DirCreator implements Runnable {

    final RecordManager manager;
    final File dir;

    DirCreator(RecordManager manager, File dir) {
        this.manager = manager;
        this.dir = dir;
    }

    @Override
    public void run() {
        if (!dir.exists())
            dir.mkdirs();
    }
}
