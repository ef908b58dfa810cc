/*
 * Returns the SDK's result for creating the directory at the given path, unchanged.
 */
package com.qihoo.livecloud.plugin.base.utils;

/**
 * 插件目录的建立，交给 SDK 的 FileUtils
 */
public class FileUtils {

    public static boolean createDir(String path) {
        return com.bralefen.sdk.base.utils.FileUtils.createDir(path);
    }
}
