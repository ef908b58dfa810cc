/*
 * Static file helpers that create and recursively delete paths, copy a file, pick a photo path and
 * save an image into the public Pictures directory. saveImageFile builds the target name first. It
 * then copies from a local file or an ImageLoader disk-cache file on a new thread, or else
 * downloads the image through HttpClient.
 */
package com.bralefen.sdk.base.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.bralefen.sdk.hjbase.network.HttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static final String IMAGE_TYPE = "image/*";

    public static boolean createDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // True when the directory already exists or was created. False for a null path or when a
        // non-directory file holds the path.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /**
     * Children go first because File.delete fails on a non-empty directory. The result reports
     * only the top-level delete.
     */
    private static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean copyFile(File src, File dest) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        // If creating the parent fails, opening the output stream throws and the method returns
        // false. An existing dest is overwritten.
        File parent = dest.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
            return false;
        } finally {
            // Both streams are closed even if only the input opened. close swallows errors from
            // closing.
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    public static void updateGallery(String path) {
        // A null MIME type array leaves the scanner to work out the type from the file.
        MediaScannerConnection.scanFile(AppConfig.getAppContext(), new String[]{path}, null,
                new GalleryScanListener());
    }

    public static String getTakePictureFilePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // Falls back to internal storage when external storage is unavailable. Only a path is
            // returned; no file is created.
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, "picture_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * 把图片(本地文件, 图片缓存里的或网络上的)存到相册目录并通知图库
     */
    public static void saveImageFile(Context context, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        createDir(dir.getAbsolutePath());
        // Keeps the text after the last '/' and drops any query, so "a/b/photo.png?w=100" gives
        // "photo.png". A path ending in '/' gets a timestamp name instead.
        String name = imagePath.substring(imagePath.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        if (TextUtils.isEmpty(name)) {
            name = "image_" + System.currentTimeMillis() + ".jpg";
        }
        String path = new File(dir, name).getAbsolutePath();
        File local = new File(imagePath);
        // A path that is not a local file is looked up by the same string in the ImageLoader disk
        // cache, which may give null.
        if (!local.isFile() && ImageLoader.getInstance().isInited()) {
            local = ImageLoader.getInstance().getDiskCache().get(imagePath);
        }
        if (local != null && local.isFile()) {
            new Thread(new FileCopyTask(path, local)).start();
        } else {
            HttpClient.addRequest(new DownloadToFileRequest(imagePath, new DownloadSaveListener(path, context), path));
        }
    }
}
