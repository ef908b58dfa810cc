/*
 * Builds the app's storage paths. The root is a welsatix folder under external storage when it is
 * mounted, or under a private app directory otherwise, with one subfolder per kind of data. Each
 * getter rebuilds its path from getWelsaTixDir on every call and passes it to FileUtils2.ensureDir
 * before returning, so each call also touches the file system. Those paths end with a separator.
 * The danmaku and qrcode getters instead sit under getAppCacheDir and return paths without a
 * trailing separator.
 */
package com.media.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class DiskUtils {
    private static final String TAG = "MTDiskUtils";

    /**
     * Disk and File operations
     */
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts; read-only or any other state returns false.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }

    public static String getExternalStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getWelsaTixDir() {
        StringBuffer buffer = new StringBuffer();
        if(DiskUtils.isExternalStorageMounted()) {
            buffer.append(getExternalStorageRoot());
        } else {
            buffer.append(AppContext.getInstance().getDir("welsatix", Context.MODE_PRIVATE));

        }
        // With external root R the result is R/welsatix/, and getMusicDir then yields
        // R/welsatix/music/.
        buffer.append(File.separator);
        buffer.append("welsatix");
        buffer.append(File.separator);
        FileUtils2.ensureDir(buffer.toString());

        return buffer.toString();
    }

    public static String getCrashDir() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getWelsaTixDir());
        buffer.append("crash/");
        FileUtils2.ensureDir(buffer.toString());

        return buffer.toString();
    }

    public static String getMusicDir() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getWelsaTixDir());
        buffer.append("music/");
        FileUtils2.ensureDir(buffer.toString());

        return buffer.toString();
    }

    public static String getAnimDir() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getWelsaTixDir());
        buffer.append("anim/");

        FileUtils2.ensureDir(buffer.toString());
        // The anim folder is the only one that also goes through FileUtils2.ensureNoMediaDir.
        FileUtils2.ensureNoMediaDir(buffer.toString());

        return buffer.toString();
    }

    /**
     * 获取应用程序缓存文件夹的路径
     * 优先使用外部cache目录
     */
    public static String getAppCacheDir() {
        // The internal cache directory is the default, and it is kept whenever external storage is
        // not mounted.
        String cacheDir = AppContext.getInstance().getCacheDir().getAbsolutePath();

        if (DiskUtils.isExternalStorageMounted()) {
            cacheDir = "";
            try {
                // getExternalCacheDir can return null. The resulting exception is swallowed and
                // cacheDir stays empty, which triggers the welsatix/cache fallback below.
                cacheDir = AppContext.getInstance().getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {

            }
            if (TextUtils.isEmpty(cacheDir)) {
                File file = new File(getWelsaTixDir(), "cache");
                FileUtils2.ensureDir(file.getAbsolutePath());
                cacheDir = file.getAbsolutePath();
            }
        }

        return cacheDir;
    }

    /**
     * 获取弹幕缓存文件夹的路径
     */
    public static String getDanmakuDir() {
        String danmakuDir = getAppCacheDir() + File.separator + "danmaku";
        File file = new File(danmakuDir);
        if(!file.exists()){
            // mkdir creates only this last level and its result is ignored; the parent directory
            // comes from getAppCacheDir.
            file.mkdir();
        }
        return danmakuDir;
    }

    /**
     * 获取应用程序缓存文件夹的路径
     */
    public static String getInternalCacheDir() {
        // Unlike getAppCacheDir, this never picks external storage.
        return  AppContext.getInstance().getCacheDir().getAbsolutePath();
    }

    /**
     * 获取video保存文件夹的路径
     */
    public static String getVideoDir() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getWelsaTixDir());
        buffer.append("video/");
        FileUtils2.ensureDir(buffer.toString());

        return buffer.toString();
    }

    /**
     * 获取temp保存文件夹的路径
     */
    public static String getTempDir() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getWelsaTixDir());
        buffer.append("temp/");
        FileUtils2.ensureDir(buffer.toString());

        return buffer.toString();
    }

    public static String getThumbDir() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getWelsaTixDir());
        buffer.append("thumb/");
        FileUtils2.ensureDir(buffer.toString());

        return buffer.toString();
    }

    public static String getRecFileDir() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getWelsaTixDir());
        buffer.append("rec_file/");
        FileUtils2.ensureDir(buffer.toString());

        return buffer.toString();
    }

    public static String getAudioDir() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getWelsaTixDir());
        buffer.append("audio/");
        FileUtils2.ensureDir(buffer.toString());

        return buffer.toString();
    }

    public static String getChatLogDir() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getWelsaTixDir());
        buffer.append("chatlog/");
        FileUtils2.ensureDir(buffer.toString());

        return buffer.toString();
    }

    /**
     * 获取 err 保存文件夹的路径
     */
    public static String getErrDir() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getWelsaTixDir());
        buffer.append("err/");
        FileUtils2.ensureDir(buffer.toString());

        return buffer.toString();
    }

    /**
     * 获取  http log 保存文件夹的路径
     */
    public static String getHttpDir() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getWelsaTixDir());
        buffer.append("http/");
        FileUtils2.ensureDir(buffer.toString());

        return buffer.toString();
    }

    /**
     * 获取 log 保存文件夹的路径
     */
    public static String getLogDir() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getWelsaTixDir());
        buffer.append("log/");
        FileUtils2.ensureDir(buffer.toString());

        return buffer.toString();
    }

    // 获取qrcode文件夹的绝对路径
    public static String getQrcodeDir() {
        // Follows the same pattern as getDanmakuDir: no trailing separator and a single-level
        // mkdir under the app cache directory.
        String qrcodePath = getAppCacheDir() + File.separator + "qrcode";
        File f = new File(qrcodePath);
        if(!f.exists()){
            f.mkdir();
        }
        return qrcodePath;
    }
}
