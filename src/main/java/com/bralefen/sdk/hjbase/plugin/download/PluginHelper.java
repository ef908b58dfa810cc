/*
 * Provides the file-system, network and archive steps that PluginManager chains to update a
 * plugin. Each plugin type, 0 to 3, maps to a name, a requested version and a folder under
 * files/plugin/. The steps run in this order: fetch a JSON config and parse it into a PluginInfo,
 * stream the zip to <name>.zip with throttled progress, verify its MD5, clear the plugin folder,
 * unzip into it, and check the extracted names. Download progress runs up to 95 and unzip moves it
 * from 95 to 99.
 */
package com.bralefen.sdk.hjbase.plugin.download;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.FileUtils;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.Md5Utils;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.JsonRequest;
import com.bralefen.sdk.hjbase.network.Request.StreamRequest;
import com.bralefen.sdk.hjbase.network.SyncHttpTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */
public class PluginHelper {

    /**
     * Chunk size in bytes shared by the download and unzip copy loops.
     */
    private static final int BUFFER_SIZE = 4096;


    /**
     * Uses the parent of the files directory as the app data directory, and returns that
     * directory's lib subfolder.
     */
    public static String getNativeLibDir() {

        String pName = AppConfig.getAppContext().getPackageName();
        File dataDir = AppConfig.getAppContext().getFilesDir().getParentFile();
        File libDir = dataDir;

        // 数据目录位于 /Plugin/<package_name>/data/<package_name> 下时，取其上两级目录
        String pluginPkgName = "/Plugin/" + pName + "/data/" + pName;
        // Example: for package p and data dir X/Plugin/p/data/p, going up two levels gives
        // X/Plugin/p, so the result is X/Plugin/p/lib.
        if (dataDir.getAbsolutePath().contains(pluginPkgName)) {
            libDir = dataDir.getParentFile().getParentFile();
        }

        return new File(libDir, "lib").getAbsolutePath();
    }

    /**
     * 取插件主目录，末尾有/
     */
    public static String getPluginBaseDir() {
        // /data/data/<pkgName>/files/plugin/
        String dir = AppConfig.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "plugin" + File.separator;

        // Creates the folder on each call, so callers can write into the returned path at once.
        FileUtils.createDir(dir);

        return dir;
    }

    /**
     * Throws IllegalArgumentException for an unknown type, because getPluginName does.
     */
    public static String getPluginDir(int pluginType) {
        // /data/data/<pkgName>/files/plugin/<name>/
        String dir = getPluginBaseDir() + getPluginName(pluginType) + File.separator;

        FileUtils.createDir(dir);

        return dir;
    }

    /**
     * 插件名字(对应到插件目录)
     */
    public static String getPluginName(int pluginType) {
        // Types 0 to 3 map to folder names, and the same name is also used in config keys and
        // preference keys.
        switch (pluginType) {
            case 0:
                return "live";
            case 1:
                return "liveplay";
            case 2:
                return "beauty";
            case 3:
                return "record";
        }

        throw new IllegalArgumentException();
    }

    /**
     * Unlike getPluginName, an unknown type does not throw here; it falls back to "1.0.0".
     */
    public static String getPluginVersion(int pluginType) {
        switch (pluginType) {
            case 0:
                return "1.0.1";
            case 1:
                return "1.0.1";
            case 2:
                return "1.0.1";
            case 3:
                return "1.0.0";
        }

        return "1.0.0";
    }

    /**
     * 表示插件原始下载文件
     */
    public static String getPluginZipPath(int pluginType) {
        // The zip sits next to the plugin folders, not inside one, so clearing a plugin folder
        // leaves the download in place.
        return getPluginBaseDir() + getPluginName(pluginType) + ".zip";
    }

    /**
     * 返回拉取配置的json
     */
    public static JSONObject fetchPluginConfig(int pluginType) {
        Map<String, String> param = new HashMap<>();
        param.put("plugin", getPluginName(pluginType));
        param.put("plugin_version", getPluginVersion(pluginType));
        // Sends the plugin name and its locally requested version so the server can return a
        // matching entry.
        String url = HttpUtils.formatUrlByMethod(HttpConstant.Other.pluginConfig, param);

        SyncHttpTask task = HttpClient.addRequestSync(new JsonRequest(url, null));

        // Returns null when no task comes back or when the body is not a JSON object.
        if (task != null) {
            try {
                return new JSONObject(task.readString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static PluginInfo parsePluginInfo(JSONObject response, int pluginType) {
        try {
            // data/{{plugin}}_{{pluginVersion}}
            String version = getPluginVersion(pluginType);
            // Example: type 0 reads data.live_1.0.1. A missing key or wrong type anywhere below is
            // caught and gives null.
            JSONObject pluginData = response.getJSONObject("data").getJSONObject(getPluginName(pluginType) + "_" + version);
            String url = pluginData.getString("url").trim();
            String md5 = pluginData.getString("md5");

            // 未配置rate时默认全量
            int rate = 100;
            if (pluginData.has("rate")) {
                // optInt gives 0 for a value that cannot be read as a number, and PluginManager
                // treats a rate of 0 as "do not update".
                rate = pluginData.optInt("rate");
            }

            List<String> files = new ArrayList<>();
            // The files array is required, and its entries are file names relative to the plugin
            // folder.
            JSONArray array = pluginData.getJSONArray("files");
            for (int i = 0; i < array.length(); i++) {
                files.add(array.getString(i));
            }
            return new PluginInfo(url, md5, version, rate, files);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 下载单个文件，支持进度条显示
     */
    public static boolean downloadFile(int pluginType, String url, ProgressListener listener) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            SyncHttpTask task = HttpClient.addRequestSync(new StreamRequest(url, null));
            if (task == null) {
                return false;
            }
            long contentLength = task.contentLength();
            // Rejects a known length of 1024 bytes or less, or more than 50 MiB (52428800 bytes).
            // A length of -1 means unknown, and then the size check is skipped.
            if (contentLength != -1 && (contentLength <= 1024 || contentLength > 50 * 1024 * 1024)) {
                return false;
            }

            File file = new File(getPluginZipPath(pluginType));
            // Deletes any earlier zip first, and gives up if the delete did not take effect.
            if (file.exists()) {
                file.delete();
                if (file.exists()) {
                    return false;
                }
            } else if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);

            is = task.byteStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int hasRead;
            int read = 0;
            long lastUpdateTime = 0;

            while ((hasRead = is.read(buffer)) != -1) {
                // Cancellation is checked once per chunk, so a cancel stops the download and
                // leaves a partial zip on disk.
                if (listener.isCancelled()) {
                    return false;
                }
                fos.write(buffer, 0, hasRead);
                read += hasRead;

                // 最大更新进度为95，100表示下载完成
                long curTime = System.currentTimeMillis();
                // Reports progress at most about every 250 ms, but always on the chunk that
                // reaches the known length, so the last report is exact.
                if (Math.abs(curTime - lastUpdateTime) > 250 || contentLength == read) {
                    listener.setProgress(calcProgress(contentLength, read));
                    lastUpdateTime = curTime;
                }
            }
            // With an unknown length, calcProgress only ever reports 1, so the end of the download
            // is marked here at 95.
            if (contentLength == -1) {
                listener.setProgress(95);
            }

            fos.flush();
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(is);
            closeQuietly(fos);
        }
        return true;
    }

    /**
     * Scales the amount read to 0 to 95, and the multiplication happens in long before the
     * division. Example: 1000000 of 2000000 bytes gives 95*1000000/2000000 = 47.
     */
    private static int calcProgress(long contentLength, long read) {
        // unknown length
        if (contentLength <= 0) {
            return 1;
        }

        // max is 95
        return (int) (95 * read / contentLength);
    }

    private static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    private static void closeQuietly(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (Throwable t) {
                // ignore
            }
        }
    }

    /**
     * Compares hex digests ignoring case, and an IOException while hashing counts as a mismatch.
     */
    public static boolean checkMd5(String path, String realSign) {
        boolean ret = false;

        try {
            String md5 = Md5Utils.md5OfFile(new File(path));
            if (realSign.equalsIgnoreCase(md5)) {
                ret = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * getPluginDir creates the folder first, so the existence check normally passes. The folder
     * itself is then removed along with its contents.
     */
    public static boolean clearPluginDir(int pluginType) {
        String path = getPluginDir(pluginType);
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }

        if (!file.isDirectory()) {
            return false;
        }

        return deleteRecursively(file);
    }

    /**
     * Deletes children first, because File.delete fails on a non-empty directory. A child that
     * could not be deleted shows up as a false result from the final delete.
     */
    private static boolean deleteRecursively(File file) {

        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * 从zip文件释放所有文件到目标目录
     */
    public static boolean unzip(ProgressListener listener, String zipPath, String destPath, List<String> fileNames) {
        FileInputStream in = null;
        ZipInputStream zin = null;
        FileOutputStream out = null;
        byte buffer[] = new byte[BUFFER_SIZE];
        // Progress starts at 95, where the download stopped, and rises by one for each extracted
        // file.
        long update = 95;
        listener.setProgress((int) update);

        File zipFile = new File(zipPath);
        File destiny = new File(destPath);
        if (!destiny.exists()) {
            destiny.mkdirs();
        }

        try {
            in = new FileInputStream(zipFile);
            zin = new ZipInputStream(in);
            ZipEntry zipEntry = zin.getNextEntry();

            while (zipEntry != null) {
                // 跳过含有../的条目，防止路径穿越
                String entryName = zipEntry.getName();
                // Entries whose name contains "../" are passed over and are not added to
                // fileNames.
                if (entryName != null && entryName.contains("../")) {
                    zipEntry = zin.getNextEntry();
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    // Joins destPath and the entry name directly, so destPath must end with a
                    // separator, as getPluginDir's result does.
                    File file = new File(destPath + zipEntry.getName());
                    if (!file.exists()) {
                        LogUtils.d("DownloadPluginHelper", "unzip dir name is " + destPath + zipEntry.getName());
                        file.mkdirs();
                    }
                    zipEntry = zin.getNextEntry();
                    continue;
                }
                // Writes each entry to a .tmp file and renames it into place only after the whole
                // entry has been copied.
                String path = destPath + zipEntry.getName() + ".tmp";
                File subFile = new File(path);
                if (subFile.exists()) {
                    subFile.delete();
                }
                out = new FileOutputStream(subFile.getAbsolutePath());
                LogUtils.d("DownloadPluginHelper", "unzip file name is " + destPath + zipEntry.getName());
                for (int readSize = zin.read(buffer, 0, BUFFER_SIZE); readSize != -1; readSize = zin.read(buffer, 0, BUFFER_SIZE)) {
                    out.write(buffer, 0, readSize);
                }
                out.flush();
                out.close();
                zin.closeEntry();
                File newFile = new File(destPath + zipEntry.getName());
                if (newFile.exists()) {
                    newFile.delete();
                }

                // Any existing file with the target name was deleted just above, and a failed
                // rename aborts the whole unzip with false.
                if (!subFile.renameTo(newFile)) {
                    throw new IOException("rename failed");
                }

                // Records the path relative to destPath. For example, entry lib/a.so under
                // destPath D/ is recorded as lib/a.so, because destPath is absolute like the
                // joined path.
                fileNames.add(newFile.getAbsolutePath().substring(destPath.length()));
                long temp = ++update;
                // Caps at 99 so that 100 stays reserved for the caller. Example: the sixth file
                // would give 101 and is reported as 99.
                if (temp >= 100) {
                    temp = 99;
                }
                listener.setProgress((int) temp);
                zipEntry = zin.getNextEntry();
            }

            return true;
        } catch (Exception e) {
            LogUtils.f("DownloadPluginHelper", "Unzip player plugin file", e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(zin);
            closeQuietly(out);
        }
    }

    /**
     * True only if every name in myNames appears in names; extra entries in names are allowed, and
     * an empty myNames gives true.
     */
    public static boolean containsAll(List<String> names, List<String> myNames) {
        // Two nulls count as a match, while exactly one null counts as a mismatch.
        if (names == null && myNames == null) {
            return true;
        }

        if (names == null || myNames == null) {
            return false;
        }

        for (String name : myNames) {
            int index = names.indexOf(name);
            if (index < 0) {
                return false;
            }
        }

        return true;
    }

    public static boolean deletePluginZip(int pluginType) {
        String path = getPluginZipPath(pluginType);
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }

        // A path that exists but is not a regular file is reported as a failure and is not
        // removed.
        if (!file.isFile()) {
            return false;
        }

        return file.delete();
    }

    /**
     * Parsed config entry: download url, expected zip MD5, version, rollout rate from 0 to 100
     * (100 when omitted), and the file names the zip must contain.
     */
    public static class PluginInfo {
        public PluginInfo(String url, String md5, String version, int rate, List<String> files) {
            this.url = url;
            this.md5 = md5;
            this.version = version;
            this.rate = rate;
            this.files = files;
        }

        public String url;
        public String md5;
        public String version;
        public int rate;
        public List<String> files;
    }
}
