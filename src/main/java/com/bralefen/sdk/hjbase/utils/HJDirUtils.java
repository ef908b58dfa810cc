/*
 * Resolves the SDK's storage directories and creates each one on demand. getBaseDir works out a
 * root once and caches it in BASE_DIR. Every other getter except getPrivateCacheDir builds a path
 * under that root, or under the log directory, creates it, and returns an absolute path that ends
 * with the separator. The root sits on external storage under the app directory name or the
 * package name when the SD card check passes. Otherwise it falls back to an app-private directory.
 */
package com.bralefen.sdk.hjbase.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.DiskUtils;
import com.bralefen.sdk.base.utils.FileUtils;
import com.bralefen.sdk.hjbase.env.AppConstants;

import java.io.File;

public class HJDirUtils {

    /**
     * Cached root path, always ending with File.separator; it is set only after the directory and
     * the .nomedia marker have been attempted.
     */
    private static String BASE_DIR;

    private static final String SDK_DIR_ROOT = "huajiaosdk";

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    public static final long LOG_LENGTH_MAX = 5 * 1024 * 1024;

    public static String getBaseDir() {
        // On a cached hit, createDir is still called on the stored path before it is returned.
        if (!TextUtils.isEmpty(BASE_DIR)) {
            FileUtils.createDir(BASE_DIR);
            return BASE_DIR;
        }

        StringBuilder baseDir = new StringBuilder();
        if (DiskUtils.checkSDCard()) {
            baseDir.append(DiskUtils.getSdcardDir());
            baseDir.append(File.separator);
            // A null or empty APP_DIR falls back to the package name, giving
            // <sdcard>/<package>/huajiaosdk.
            if (TextUtils.isEmpty(AppConstants.APP_DIR)) {
                baseDir.append(AppConfig.getAppContext().getPackageName());
            } else {
                baseDir.append(AppConstants.APP_DIR);
            }
            baseDir.append(File.separator);
            baseDir.append(SDK_DIR_ROOT);
        } else {
            // Context.getDir creates the private directory if needed; Android prefixes its name
            // with "app_".
            baseDir.append(AppConfig.getAppContext().getDir(SDK_DIR_ROOT, Context.MODE_PRIVATE));
        }
        baseDir.append(File.separator);
        FileUtils.createDir(baseDir.toString());

        // A .nomedia file keeps the media scanner from indexing the SDK folder. Failures to create
        // it are swallowed, so the path is still returned.
        String path = baseDir + ".nomedia";
        File mediaFile = new File(path);
        if (!mediaFile.isFile()) {
            try {
                mediaFile.createNewFile();
            } catch (Exception e) {
                // ignore exception
            }
        }

        BASE_DIR = baseDir.toString();
        return BASE_DIR;
    }

    /**
     * Internal cache directory, independent of BASE_DIR and returned without a trailing separator.
     */
    public static String getPrivateCacheDir() {
        return AppConfig.getAppContext().getCacheDir().getAbsolutePath();
    }

    public static String getLogDir() {
        // new File(base, "log") absorbs the trailing separator of the base, and one is appended
        // again afterward.
        String logDir = new File(getBaseDir(), "log").getAbsolutePath() + File.separator;
        FileUtils.createDir(logDir);
        return logDir;
    }

    public static String getChatLogDir() {
        // The chat, push and crash directories nest under log, so each call also goes through
        // getLogDir and creates log first.
        String chatDir = new File(getLogDir(), "chat").getAbsolutePath() + File.separator;
        FileUtils.createDir(chatDir);
        return chatDir;
    }

    public static String getPushLogDir() {
        String pushDir = new File(getLogDir(), "push").getAbsolutePath() + File.separator;
        FileUtils.createDir(pushDir);
        return pushDir;
    }

    public static String getCrashDir() {
        String crashDir = new File(getLogDir(), "crash").getAbsolutePath() + File.separator;
        FileUtils.createDir(crashDir);
        return crashDir;
    }

    public static String getSubtitleDir() {
        String subtitleDir = new File(getBaseDir(), "subtitle").getAbsolutePath() + File.separator;
        FileUtils.createDir(subtitleDir);
        return subtitleDir;
    }

    public static String getVideoDir() {
        String videoDir = new File(getBaseDir(), "video").getAbsolutePath() + File.separator;
        FileUtils.createDir(videoDir);
        return videoDir;
    }

    public static String getPictureDir() {
        String pictureDir = new File(getBaseDir(), "picture").getAbsolutePath() + File.separator;
        FileUtils.createDir(pictureDir);
        return pictureDir;
    }

    public static String getShareScreenPath() {
        // No directory or file is created here; the path relies on the base ending with a
        // separator, e.g. ".../huajiaosdk/share_screen.jpg".
        return getBaseDir() + "share_screen.jpg";
    }

    public static String getFaceuDir() {
        String faceuDir = new File(getBaseDir(), "faceeff").getAbsolutePath() + File.separator;
        FileUtils.createDir(faceuDir);
        return faceuDir;
    }

    public static String getResourceDir() {
        String resourceDir = new File(getBaseDir(), "resource").getAbsolutePath() + File.separator;
        FileUtils.createDir(resourceDir);
        return resourceDir;
    }
}
