/*
 * Unrelated static helpers with no shared state: status bar size, EXIF rotation, system font
 * families, a per-user heart color index, newline stripping, and JPEG saving.
 */
package com.bralefen.sdk.hjbase.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.media.ExifInterface;

public class GlobalFunctions {

    /**
     * 状态栏高度(px), 取不到时为0
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when it is absent, and that gives 0 here.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 图片文件EXIF里的旋转角度: 0, 90, 180 或 270
     */
    public static int getExifOrientation(String filepath) {
        try {
            // A missing tag falls back to ORIENTATION_NORMAL, and flipped or transverse values
            // fall into default; both give 0, as does any exception such as an unreadable file.
            switch (new ExifInterface(filepath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 细体字体(系统 sans-serif-light), 取不到时为null
     */
    public static Typeface getLightTypeface() {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    /**
     * 粗斜体字体(系统 sans-serif-black), 取不到时为null
     */
    public static Typeface getBlackItalicTypeface() {
        return Typeface.create("sans-serif-black", Typeface.ITALIC);
    }

    /**
     * 礼物连击数字体(系统 sans-serif-condensed 粗斜体)
     */
    public static Typeface getGlobalLevelNumber() {
        return Typeface.create("sans-serif-condensed", Typeface.BOLD_ITALIC);
    }

    /**
     * 红包金额数字体(系统 sans-serif-condensed 粗体)
     */
    public static Typeface getGlobalRedPackageNumber() {
        return Typeface.create("sans-serif-condensed", Typeface.BOLD);
    }

    /**
     * 点赞心形的颜色序号(0..11, 对应 HeartIconCache): 同一用户在同一直播间始终是同一种颜色
     */
    public static int getHeartType(String uid, String relateId) {
        // A null uid or relateId counts as empty, so uid "7" with a null relateId gives key "7_".
        String key = (uid == null ? "" : uid) + "_" + (relateId == null ? "" : relateId);
        // Masking the sign bit keeps the hash nonnegative before the modulo, so results stay in
        // 0..11. Example: hash -13 becomes 2147483635, which gives 7, where plain % would give -1.
        return (key.hashCode() & 0x7fffffff) % 12;
    }

    /**
     * 去掉文本中的换行符(\r, \n)
     */
    public static String removeReturnChar(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\r", "").replace("\n", "");
    }

    /**
     * 把图片存成 JPEG 文件(相机拍照), 失败时抛出 IOException
     */
    public static void savePic(android.graphics.Bitmap bitmap, String path) throws java.io.IOException {
        // try-with-resources closes the stream even if compress throws; a path that cannot be
        // opened throws IOException to the caller.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
