package com.qihoo.sdk.report.support;

import android.content.Context;
import android.os.Environment;

import com.qihoo.sdk.report.QHConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The report folders and plain file operations. The root is GlobalConfig.persistencePath under the
 * app's files folder (private) or under external storage (public), as QHConfig.isUsePrivatePath
 * says; it holds data/, report/, backup/, cache/, lock/ and 360Log/. Folder paths end in "/".
 */
public class FileStore {

    public static String getPrivateRoot(Context context) {
        return context.getFilesDir().getPath() + "/" + GlobalConfig.persistencePath;
    }

    public static String getPublicRoot(Context context) {
        return Environment.getExternalStorageDirectory().getPath() + "/" + GlobalConfig.persistencePath;
    }

    public static String getRootDir(Context context) {
        return QHConfig.isUsePrivatePath() ? getPrivateRoot(context) : getPublicRoot(context);
    }

    public static String getBaseDir(Context context) {
        return getRootDir(context);
    }

    public static String getCacheDir(Context context) {
        String dir = getRootDir(context) + "cache/";
        ensureDir(dir);
        return dir;
    }

    public static String joinPath(String dir, String name) {
        return dir.endsWith("/") ? dir + name : dir + "/" + name;
    }

    public static void ensureDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /** Free bytes on the storage holding the root (its nearest existing folder). */
    public static long availableSpace() {
        File dir = new File(getRootDir(GlobalConfig.getAppContext()));
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir == null ? 0 : dir.getUsableSpace();
    }

    /** Up to maxLength characters of the file, trimmed; null when it does not exist. */
    public static String readFile(String path, int maxLength) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        String text = ReportUtils.bytesToUtf8String(read(file)).trim();
        return text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public static void writeFile(String path, String text) throws IOException {
        write(new File(path), ReportUtils.stringToUtf8Bytes(text), false);
    }

    public static void copyFile(String from, String to) throws IOException {
        write(new File(to), read(new File(from)), false);
    }

    /**
     * Adds the records of from after those of to, starting them on a new line when to does not end
     * with one.
     */
    public static void appendFile(String from, String to) throws IOException {
        File target = new File(to);
        byte[] bytes = read(new File(from));
        if (target.length() > 0 && !endsWithNewline(target)) {
            byte[] joined = new byte[bytes.length + 1];
            joined[0] = '\n';
            System.arraycopy(bytes, 0, joined, 1, bytes.length);
            bytes = joined;
        }
        write(target, bytes, true);
    }

    /** Renames from to to; nothing happens when from does not exist. */
    public static void moveFile(String from, String to) {
        File source = new File(from);
        if (source.isFile()) {
            File target = new File(to);
            ensureDir(target.getParent());
            source.renameTo(target);
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    static byte[] read(File file) throws IOException {
        if (!file.isFile()) {
            return new byte[0];
        }
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int done = 0;
            while (done < bytes.length) {
                int n = in.read(bytes, done, bytes.length - done);
                if (n < 0) {
                    break;
                }
                done += n;
            }
        } finally {
            in.close();
        }
        return bytes;
    }

    static void write(File file, byte[] bytes, boolean append) throws IOException {
        ensureDir(file.getParent());
        FileOutputStream out = new FileOutputStream(file, append);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private static boolean endsWithNewline(File file) throws IOException {
        byte[] bytes = read(file);
        return bytes.length > 0 && bytes[bytes.length - 1] == '\n';
    }
}
