/*
 * Creates directories on demand and can put an empty marker file in one, making the directory
 * first.
 */
package com.media.utils;

import java.io.File;
import java.io.IOException;

/**
 * 媒体目录的建立（DiskUtils）
 */
public class FileUtils2 {

    public static void ensureDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            // The result of mkdirs is ignored, so a failure shows up only in later file
            // operations.
            file.mkdirs();
        }
    }

    /** 目录下放一个 .nomedia，媒体库不扫描它 */
    public static void ensureNoMediaDir(String dir) {
        ensureDir(dir);
        File noMedia = new File(dir, ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                // A failed create is logged and not thrown, so callers go on without the marker.
                Logger2.e("FileUtils2", "create .nomedia failed: " + e.getMessage());
            }
        }
    }
}
