/*
 * Reports the external storage state and path, and measures free bytes on a directory's file
 * system after creating that directory.
 */
package com.qihoo.livecloud.plugin.base.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class DiskUtils {
    /**
     * 判断SD卡是否挂载
     *
     * @return 是否挂载
     */
    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * 获取SD卡的路径
     *
     * @return SD卡的路径
     */
    public static String getSdcardDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 得到磁盘剩余空间
     *
     * @param containPath 该参数为必须带上的路径，可为null表示检查基础路径剩余空间。
     * @return 磁盘剩余空间（字节数）。如果获取失败，返回-1
     */
    public static long getFreeSpaces(String containPath) {
        // A null path falls back to the shared base directory; mkdirs gives StatFs an existing
        // path, and every failure yields -1.
        String dir = containPath != null ? containPath : HJDirUtils.getBaseDir();

        // 确保目录存在
        File file = new File(dir);
        file.mkdirs();

        if (!file.exists()) {
            return -1;
        }

        try {
            StatFs statFs = new StatFs(dir);
            // The long cast comes before the multiply, so 4096-byte blocks times 1,000,000
            // available gives 4,096,000,000 instead of overflowing int.
            long freeSpace = (long) statFs.getBlockSize()
                    * statFs.getAvailableBlocks();
            // Zero free space on a volume that reports zero blocks is treated as a failed query.
            if (freeSpace == 0 && statFs.getBlockCount() == 0) {
                return -1;
            }
            return freeSpace;
        } catch (Exception e) {
            // ignore
        }

        return -1;
    }
}
