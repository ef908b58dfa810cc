/*
 * Builds and creates the SDK's directory tree on disk. getBaseDir picks the root once and caches
 * it: on mounted external storage it goes under the app folder name, otherwise under the app's
 * private storage. Every other directory getter derives a subfolder from that root, creates it on
 * each call and returns it with a trailing separator. The app context from AppConfig must be
 * available before the first call.
 */
package com.qihoo.livecloud.plugin.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.livecloud.plugin.AppConfig;

import java.io.File;

public class HJDirUtils {
    /**
     * When empty, the package name is used as the folder under external storage.
     */
    private static String APP_DIR = "";
    private static String BASE_DIR;
    private static final String SDK_DIR_ROOT = "huajiaosdk";

    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes.
     */
    public static final long LOG_LENGTH_MAX = 5 * 1024 * 1024; // 5M

    public static String getBaseDir() {
        // Once cached, the root is returned without checking storage state again, though createDir
        // is still called on every hit.
        if (!TextUtils.isEmpty(BASE_DIR)) {
            FileUtils.createDir(BASE_DIR);
            return BASE_DIR;
        }
        StringBuilder sb = new StringBuilder();
        // For example, with storage mounted and package com.example.app, this builds
        // <sdcard>/com.example.app/huajiaosdk/, ending in a separator.
        if (DiskUtils.checkSDCard()) {
            sb.append(DiskUtils.getSdcardDir());
            sb.append(File.separator);
            if (TextUtils.isEmpty(APP_DIR)) {
                sb.append(AppConfig.getAppContext().getPackageName());
            } else {
                sb.append(APP_DIR);
            }
            sb.append(File.separator);
            sb.append(SDK_DIR_ROOT);
        } else {
            sb.append(AppConfig.getAppContext().getDir(SDK_DIR_ROOT, Context.MODE_PRIVATE));
        }
        sb.append(File.separator);
        FileUtils.createDir(sb.toString());
        BASE_DIR = sb.toString();
        return BASE_DIR;
    }

    /**
     * Unlike the other getters, this returns the app's internal cache folder, independent of the
     * base directory and without a trailing separator.
     */
    public static String getPrivateCacheDir() {
        return AppConfig.getAppContext().getCacheDir().getAbsolutePath();
    }

    public static String getLogDir() {
        // The chat, push and crash getters build on this path, giving base/log/<name>/.
        String path = new File(getBaseDir(), "log").getAbsolutePath()
                + File.separator;
        FileUtils.createDir(path);
        return path;
    }

    public static String getChatLogDir() {
        String path = new File(getLogDir(), "chat").getAbsolutePath()
                + File.separator;
        FileUtils.createDir(path);
        return path;
    }

    public static String getPushLogDir() {
        String path = new File(getLogDir(), "push").getAbsolutePath()
                + File.separator;
        FileUtils.createDir(path);
        return path;
    }

    public static String getCrashDir() {
        String path = new File(getLogDir(), "crash").getAbsolutePath()
                + File.separator;
        FileUtils.createDir(path);
        return path;
    }

    public static String getSubtitleDir() {
        String path = new File(getBaseDir(), "subtitle").getAbsolutePath() + File.separator;
        FileUtils.createDir(path);
        return path;
    }

    public static String getVideoDir() {
        String path = new File(getBaseDir(), "video").getAbsolutePath() + File.separator;
        FileUtils.createDir(path);
        return path;
    }

    public static String getPictureDir() {
        String path = new File(getBaseDir(), "picture").getAbsolutePath() + File.separator;
        FileUtils.createDir(path);
        return path;
    }

    public static String getShareScreenPath() {
        // No separator is added because getBaseDir already ends with one.
        return getBaseDir() + "share_screen.jpg";
    }

    public static String getFaceuDir() {
        String path = new File(getBaseDir(), "faceeff").getAbsolutePath() + File.separator;
        FileUtils.createDir(path);
        return path;
    }

    public static String getResourceDir() {
        String path = new File(getBaseDir(), "resource").getAbsolutePath() + File.separator;
        FileUtils.createDir(path);
        return path;
    }
}
