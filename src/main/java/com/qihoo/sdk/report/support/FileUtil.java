package com.qihoo.sdk.report.support;

/**
 * Folder helper of FileLocker.
 */
public class FileUtil {

    public static void prepareDir(String dir) {
        FileStore.ensureDir(dir);
    }
}
