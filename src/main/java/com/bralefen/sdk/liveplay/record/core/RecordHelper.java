/*
 * Deletes the recording's files by path: empty or null paths and missing files are skipped, and
 * the result of File.delete is not checked.
 */
package com.bralefen.sdk.liveplay.record.core;

import android.text.TextUtils;

import java.io.File;

/**
 * 录屏文件清理：上传结束后删除本地视频和封面。
 */
class RecordHelper {

    static void clear(String videoPath, String coverPath, boolean keepCover) {
        delete(videoPath);
        // With keepCover true, only the video goes.
        if (!keepCover) {
            delete(coverPath);
        }
    }

    private static void delete(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
