/*
 * Wraps external-storage state and free-space queries. getFreeSpaces reports -1 instead of
 * throwing when the directory cannot be created or queried.
 */
package com.bralefen.sdk.base.utils;

import android.os.Environment;
import android.os.StatFs;

import com.bralefen.sdk.hjbase.utils.HJDirUtils;

import java.io.File;

public class DiskUtils {

    /**
     * 检测SD卡是否正确挂载
     */
    public static boolean checkSDCard() {
        try {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 获取sdcard存储目录
     */
    public static String getSdcardDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 获取指定文件夹剩余空间
     *
     * @return 如果返回 -1 , 说明获取空间错误
     */
    public static long getFreeSpaces(String dirPath) {
        if (dirPath == null) {
            dirPath = HJDirUtils.getBaseDir();
        }
        File file = new File(dirPath);
        // The mkdirs result is not checked; the exists test below covers both a failed creation
        // and a directory that already existed.
        file.mkdirs();
        if (!file.exists()) {
            return -1;
        }
        try {
            StatFs stats = new StatFs(dirPath);
            // Both factors are widened to long before multiplying, since, for example, 1,000,000
            // blocks of 4096 bytes make 4,096,000,000, beyond int range.
            long nDiskAvailable = (long) stats.getAvailableBlocks() * (long) stats.getBlockSize();
            if (nDiskAvailable == 0 && stats.getBlockCount() == 0) //检查是否是合法路径
            {
                return -1;
            }
            return nDiskAvailable;
        } catch (Exception e) {
            return -1;
        }
    }
}
