/*
 * Downloads a URL to a file path synchronously and returns a DownloadBean status code. It skips
 * the transfer when an existing file already matches the given MD5 and requires at least 10 MB
 * free. It streams into a .tmp file beside the target, optionally checks that file's MD5, then
 * renames it into place. The TransferListener is polled for cancellation between steps and inside
 * the read loop. It receives progress 0 to 95 while streaming and 100 only after the rename.
 */
package com.bralefen.sdk.base.download.file;

import android.text.TextUtils;

import com.bralefen.sdk.base.download.bean.DownloadBean;
import com.bralefen.sdk.base.utils.DiskUtils;
import com.bralefen.sdk.base.utils.Md5Utils;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.Request.StreamRequest;
import com.bralefen.sdk.hjbase.network.SyncHttpTask;
import com.bralefen.sdk.hjbase.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDownloader {
    public static int download(String url, String filePath, String md5, TransferListener listener) {
        // A null or empty md5 is allowed and turns off both MD5 checks.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath) || listener == null) {
            return DownloadBean.ERROR_PARAM_INVALID;
        }

        // 本地文件已存在且MD5一致时直接返回
        if (!TextUtils.isEmpty(md5)) {
            if (verifyMd5(filePath, md5)) {
                return DownloadBean.ERROR_SUCCESS;
            }
            if (listener.isCancelled()) {
                return DownloadBean.ERROR_CANCEL;
            }
        }

        /*检查磁盘空间是否足够10M*/
        long spaces = DiskUtils.getFreeSpaces(filePath);
        // 10 * 1024 * 1024 = 10485760 bytes; this is checked before the old file is deleted, so a
        // lack of space leaves it in place.
        if (spaces < 10 * 1024 * 1024) {
            return DownloadBean.ERROR_NO_SPACES;
        }

        if (listener.isCancelled()) {
            return DownloadBean.ERROR_CANCEL;
        }

        /*检查本地文件是否存在*/
        File file = new File(filePath);
        if (file.exists()) {
            // The old target is removed before downloading, so any later failure leaves no file at
            // filePath.
            file.delete();
            if (file.exists()) {
                return DownloadBean.ERROR_DELETE_OLD_FILE_FAILED;
            }
        } else if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        // Writing to a separate path means the target only appears once the data is complete and,
        // if an MD5 was given, verified.
        String tempFilePath = filePath + ".tmp";

        /*下载，带进度的功能*/
        listener.onProgress(0);
        boolean result = downloadFile(url, tempFilePath, listener);
        if (!result) {
            // downloadFile also returns false when it stops for cancellation, so the listener
            // decides between cancel and failure.
            return listener.isCancelled() ? DownloadBean.ERROR_CANCEL : DownloadBean.ERROR_DOWNLOAD_FAILED;
        }

        if (listener.isCancelled()) {
            return DownloadBean.ERROR_CANCEL;
        }

        if (!TextUtils.isEmpty(md5)) {
            result = verifyMd5(tempFilePath, md5);
            if (!result) {
                return DownloadBean.ERROR_MD5_DISMATCH;
            }

            if (listener.isCancelled()) {
                return DownloadBean.ERROR_CANCEL;
            }
        }

        file = new File(tempFilePath);
        result = file.renameTo(new File(filePath));
        if (!result) {
            return 6;
        }
        // The streaming phase tops out at 95, so 100 signals that the file is in place.
        listener.onProgress(100);

        return DownloadBean.ERROR_SUCCESS;
    }

    private static boolean downloadFile(String url, String filePath, TransferListener listener) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Blocks until the response arrives; download is called from
            // DownloadTask.doInBackground, off the main thread.
            SyncHttpTask response = HttpClient.addRequestSync(new StreamRequest(url, null));
            if (response == null) {
                return false;
            }
            // 文件大小
            long totalSize = response.contentLength();
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
                if (file.exists()) {
                    return false;
                }
            } else if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            out = new FileOutputStream(file);
            in = response.byteStream();
            byte[] buffer = new byte[4096];
            int rc = 0;
            int curSize = 0;
            long timecost = 0;
            while ((rc = in.read(buffer)) != -1) {
                if (listener.isCancelled()) {
                    return false;
                }
                out.write(buffer, 0, rc);
                curSize += rc;
                long cur = System.currentTimeMillis();
                // timecost starts at 0, so the first chunk always reports; after that, reports are
                // at most about every 250 ms, plus one when the received size equals the content
                // length.
                if (Math.abs(cur - timecost) > 250 || totalSize == curSize) {
                    // 间隔超过250ms或已下载完时更新进度
                    listener.onProgress(calculateProgress(totalSize, curSize));
                    timecost = cur;
                }
            }
            // A content length of -1 means the size is unknown; progress then stays at 1 during
            // the loop and jumps to 95 at the end.
            if (totalSize == -1) {
                listener.onProgress(95);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utils.close(in);
            Utils.close(out);
        }
        return false;
    }

    private static int calculateProgress(long totalSize, long curSize) {
        if (totalSize <= 0) {
            return 1;
        }
        // Scaled to 95 so streaming never reaches 100, e.g. 512 of 1024 bytes gives 95 * 512 /
        // 1024 = 47 with integer division.
        return (int) (95 * curSize / totalSize);
    }

    private static boolean verifyMd5(String filePath, String md5) {
        boolean result = false;
        try {
            // The comparison ignores case; an IOException while hashing the file yields false.
            result = md5.equalsIgnoreCase(Md5Utils.md5OfFile(new File(filePath)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
