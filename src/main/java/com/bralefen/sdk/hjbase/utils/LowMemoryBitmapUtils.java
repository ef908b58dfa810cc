/*
 * Decodes bitmaps from files or streams with a chosen sample size and pixel config, returning null
 * instead of throwing when decoding fails. The file variant opens the path, decodes through
 * decodeInputStream, closes the stream, then rotates the result by the EXIF orientation value. The
 * shorter overloads default to sample size 0 and ARGB_8888.
 */
package com.bralefen.sdk.hjbase.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.bralefen.sdk.base.utils.CloseUtils;
import com.bralefen.sdk.base.utils.LogUtils;

import java.io.FileInputStream;
import java.io.InputStream;

public class LowMemoryBitmapUtils {

    public static Bitmap decodeFile(String filepath) {
        return decodeFile(filepath, 0, Config.ARGB_8888);
    }

    public static Bitmap decodeFile(String filepath, int sampleSize) {
        return decodeFile(filepath, sampleSize, Config.ARGB_8888);
    }

    public static Bitmap decodeFile(String filepath, int sampleSize, Config config) {

        FileInputStream is = null;

        try {
            is = new FileInputStream(filepath);
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }

        // A missing or unreadable path returns null before any decoding.
        if (is == null) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            bitmap = decodeInputStream(is, sampleSize, config);
        } finally {
            CloseUtils.closeQuietly(is);
        }

        // The orientation is read by file path after the stream has been closed.
        int orientation = GlobalFunctions.getExifOrientation(filepath);
        if (orientation != 0) {
            Matrix matrix = new Matrix();
            // The value is used as degrees; for example, 90 turns a 400x300 image into 300x400.
            matrix.postRotate(orientation);
            try {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
            } catch (Throwable e) {
                // When createBitmap throws, the assignment never happens and the unrotated bitmap
                // is returned.
                LogUtils.printStackTrace(e);
            }
        }
        return bitmap;
    }

    public static Bitmap decodeInputStream(InputStream is) {
        return decodeInputStream(is, 0, Config.ARGB_8888);
    }

    public static Bitmap decodeInputStream(InputStream is, int sampleSize) {
        return decodeInputStream(is, sampleSize, Config.ARGB_8888);
    }

    public static Bitmap decodeInputStream(InputStream is, int sampleSize, Config config) {
        Bitmap bitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // These options request purgeable pixel memory that the system may reclaim and re-decode
        // from the shared input.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // Values of 0 or 1 decode at full size; 4 decodes at a quarter of the width and height.
        opt.inSampleSize = sampleSize;
        opt.inPreferredConfig = config;
        try {
            bitmap = BitmapFactory.decodeStream(is, null, opt);
        } catch (Throwable e) {
            // Catching Throwable also covers OutOfMemoryError, in which case null is returned.
            LogUtils.printStackTrace(e);
        }
        return bitmap;
    }
}
