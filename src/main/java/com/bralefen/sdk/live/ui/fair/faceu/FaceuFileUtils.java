/*
 * Helpers behind the effect downloads. requestConfig queues the config request, and its listener
 * caches the effect list in preferences. copyStream moves a download into a file, and unzip
 * extracts the fetched archive into the effects folder. unzip and isInside work as a pair so that
 * no entry is written outside the target directory.
 */
package com.bralefen.sdk.live.ui.fair.faceu;

import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.Request.JsonRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Faceu 配置请求及本地文件操作相关的Utils
 */
public class FaceuFileUtils {

    private static final String LOG_TAG = "faceu";
    public static final String KEY_FACEU_DATA = "faceu_data";

    /**
     * request faceu config with http connection.
     * put into [PreferenceManager] with key [KEY_FACEU_DATA];
     */
    public static void requestConfig() {
        HttpClient.addRequest(new JsonRequest(
                HttpConstant.Other.faceuConfig, new ConfigRequestListener()));
    }

    /**
     * Directory entries drop their trailing slash and are created with mkdirs. File entries first
     * get their parent folders, then are written in 1 KB chunks. Returns false if any step throws,
     * and entries already extracted stay in place.
     */
    public static boolean unzip(String path, String target) {
        boolean ret = true;
        try {
            ZipInputStream zipInputStream =
                    new ZipInputStream(new FileInputStream(path));
            File baseDir = new File(target + File.separator).getCanonicalFile();
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String fileName = zipEntry.getName();
                // An entry whose name climbs out is skipped rather than failing the whole archive.
                // For example, ../a under /data/faceu resolves to /data/a.
                if (!isInside(baseDir, new File(target + File.separator + fileName))) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    fileName = fileName.substring(0, fileName.length() - 1);
                    File folder = new File(target + File.separator + fileName);
                    folder.mkdirs();
                } else {
                    int index = fileName.lastIndexOf("/");
                    if (index != -1) {
                        fileName = target + File.separator + fileName.substring(0, index);
                        // 检测文件是否存在
                        File dirF = new File(fileName);
                        if (!dirF.isDirectory()) {
                            dirF.mkdirs();
                        }
                    }
                    // Uses the full entry name again, because fileName was rewritten to the parent
                    // folder above.
                    File file = new File(target + File.separator + zipEntry.getName());
                    file.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    int len = -1;
                    byte[] bufByte = new byte[1024];
                    while ((len = zipInputStream.read(bufByte)) != -1) {
                        fileOutputStream.write(bufByte, 0, len);
                        fileOutputStream.flush();
                    }
                    fileOutputStream.close();
                }
            }
            zipInputStream.close();
        } catch (Throwable t) {
            ret = false;
        }
        return ret;
    }

    /**
     * baseDir is already canonical, so only the candidate path is canonicalised. The appended
     * separator stops /data/faceu2/a from matching the base /data/faceu.
     */
    private static boolean isInside(File baseDir, File file) throws IOException {
        String base = baseDir.getPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        String path = file.getCanonicalPath();
        return path.equals(base) || path.startsWith(prefix);
    }


    /**
     * Copies in 5 KB blocks until end of stream. Errors are printed and swallowed, so the caller
     * gets no signal of a short copy. DownloadTask detects one by comparing the file size with
     * Content-Length.
     */
    public static void copyStream(InputStream from, OutputStream to) {
        try {
            byte[] buffer = new byte[5 * 1024];
            int read = 0;
            while ((read = from.read(buffer, 0, buffer.length)) != -1) {
                to.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
