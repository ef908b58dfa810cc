/*
 * Runnable that copies file to path and then has the gallery index the copy; the scan comes second
 * so it sees the finished file.
 */
package com.bralefen.sdk.base.utils;

import java.io.File;

final class FileCopyTask implements Runnable {

    final String path;
    final File file;

    FileCopyTask(String path, File file) {
        this.path = path;
        this.file = file;
    }

    @Override
    public void run() {
        File target = new File(path);
        FileUtils.copyFile(file, target);
        FileUtils.updateGallery(path);
    }
}
