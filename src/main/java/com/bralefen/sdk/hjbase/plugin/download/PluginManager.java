/*
 * Installs, updates, loads and removes native-library plugins of types 0 to 3, and keeps per-type
 * state in preferences under plugin.<name>.* and in three in-memory caches. updatePlugin runs the
 * PluginHelper steps in order and saves the file list, MD5, version and update time only after
 * extraction and the file check have passed. The saved list is then what getPluginFileList,
 * filesExist and loadPlugin use to find files. Results are integer codes: 0 for success or nothing
 * to do, 1 for cancelled, and 2 to 11 for the failure at each step.
 */
package com.bralefen.sdk.hjbase.plugin.download;

import android.text.TextUtils;
import android.util.SparseArray;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.DiskUtils;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class PluginManager {

    /**
     * Caches both true and false per type, and nothing in this class ever removes an entry.
     */
    private static SparseArray<Boolean> installedCache = new SparseArray<>();

    /**
     * Only true is stored, so a missing file is checked again on the next call. Update and
     * uninstall drop the entry before changing files.
     */
    private static SparseArray<Boolean> filesReadyCache = new SparseArray<>();

    private static SparseArray<Boolean> loadedCache = new SparseArray<>();

    /**
     * 插件是否安装(查询后会缓存，之后调用直接读取缓存)
     */
    public static boolean isInstalled(int pluginType) {
        if (installedCache.indexOfKey(pluginType) >= 0) {
            return installedCache.get(pluginType);
        }
        // The expected file names come from another class's getFiles, not from the preferences
        // this class writes.
        List<String> soNames = com.bralefen.sdk.hjbase.plugin.PluginManager.getInstance().getFiles(pluginType);
        if (soNames == null || soNames.isEmpty()) {
            installedCache.put(pluginType, false);
            return false;
        }

        // 只要发现其中一个文件存在则返回true
        File dir = new File(PluginHelper.getNativeLibDir());
        if (!dir.exists()) {
            installedCache.put(pluginType, false);
            return false;
        }

        // The plugin counts as installed as soon as any one of the listed names exists in the
        // native lib directory.
        for (String name : soNames) {
            File file = new File(dir, name);
            if (file.exists()) {
                installedCache.put(pluginType, true);
                return true;
            }
        }

        installedCache.put(pluginType, false);
        return false;
    }

    /**
     * 检查插件文件是否存在
     */
    public static boolean filesExist(int pluginType) {
        // 已读文件信息，直接返回
        if (filesReadyCache.get(pluginType, false)) {
            return true;
        }

        // The list holds the full paths of the file names last saved by a successful update.
        List<String> files = getPluginFileList(pluginType);
        if (files == null || files.size() == 0) {
            return false;
        }

        for (String file : files) {
            if (!new File(file).exists()) {
                return false;
            }
        }

        filesReadyCache.put(pluginType, true);
        return true;
    }

    /**
     * 加载插件
     */
    public static int loadPlugin(int pluginType) {
        // Return codes: 0 for loaded or already loaded, 2 for files missing or no saved list, and
        // 11 for a failure while loading.
        if (isLoaded(pluginType)) { // 已加载过
            return 0;
        }
        if (!filesExist(pluginType)) {
            return 2;
        }

        List<String> files = getPluginFileList(pluginType);
        if (files == null || files.size() == 0) {
            return 2;
        }

        try {
            // Adds the plugin folder to the class loader's native search path before loading. The
            // boolean result is not checked, so loading goes on even if nothing was added.
            LibPathInjector.injectNativeLibPath(AppConfig.getAppContext(), PluginHelper.getPluginDir(pluginType));
            for (String file : files) {
                // Each file is loaded by its absolute path, in the order of the saved list. If one
                // fails, the files loaded before it stay loaded, but the loaded flag is not set.
                System.load(file);
            }
            setLoaded(pluginType, true);

            return 0;
        } catch (Throwable e) {
            LogUtils.e("plugin", "load plugin " + PluginHelper.getPluginName(pluginType) + " failed", e);
        }
        return 11;
    }

    public static boolean isLoaded(int pluginType) {
        return loadedCache.get(pluginType, false);
    }

    public static void setLoaded(int pluginType, boolean flag) {
        loadedCache.put(pluginType, flag);
    }

    /**
     * 取插件文件的完整路径列表
     */
    public static List<String> getPluginFileList(int pluginType) {
        String pluginName = PluginHelper.getPluginName(pluginType); // live / liveplay
        // The stored value is comma-separated. Example: "a.so,b.so" for type 0 becomes
        // .../files/plugin/live/a.so and .../files/plugin/live/b.so.
        String files = PreferenceManager.getString("plugin." + pluginName + ".files");

        if (TextUtils.isEmpty(files)) {
            return null;
        }

        String dir = PluginHelper.getPluginDir(pluginType);

        List<String> result = new ArrayList<>();
        for (String filename : files.split(",")) {
            result.add(dir + filename);
        }

        return result;
    }

    public static String getSavedVersion(int pluginType) {
        String pluginName = PluginHelper.getPluginName(pluginType);
        return PreferenceManager.getString("plugin." + pluginName + ".version");
    }

    public static int updatePlugin(int pluginType, ProgressListener listener) {
        String pluginDir = PluginHelper.getPluginDir(pluginType); // 末尾有斜杠
        String pluginName = PluginHelper.getPluginName(pluginType); // live / liveplay

        // 先判断是否已经安装
        if (isInstalled(pluginType)) {
            return 0;
        }

        // 检查当前文件版本，判断是否需要更新文件，如果文件丢失检查更新文件
        boolean forceUpdate = false;
        // Missing files force an update and wipe the saved preferences, which also empties the
        // stored MD5 so the "same MD5" shortcut below cannot fire.
        if (!filesExist(pluginType)) {
            forceUpdate = true;
            clearSavedPrefs(pluginType);
        } else {
            // When the files are present, another check within 3600000 ms (one hour) of the last
            // successful update returns 0 without going to the network.
            if (System.currentTimeMillis() - PreferenceManager.getLong("plugin." + pluginName + ".update_time", 0) < 3600 * 1000) { // 1 hour
                return 0;
            }
        }

        if (listener.isCancelled()) {
            return 1;
        }

        // 检查剩余空间
        long freeSpace = DiskUtils.getFreeSpaces(pluginDir);
        // At least 10 MiB of free space is required before downloading.
        if (freeSpace < 10 * 1024 * 1024) {
            return 3;
        }

        // 获取远程插件文件信息
        JSONObject response = PluginHelper.fetchPluginConfig(pluginType);
        if (response == null) {
            return 4;
        }
        PluginHelper.PluginInfo info = PluginHelper.parsePluginInfo(response, pluginType);
        if (info == null) {
            return 5;
        }

        if (listener.isCancelled()) {
            return 1;
        }

        // 检查md5
        String md5sum = PreferenceManager.getString("plugin." + pluginName + ".md5");
        // A saved MD5 equal to the server's value means this zip was already installed, so 0 is
        // returned and the update time is not changed.
        if (!md5sum.isEmpty() && md5sum.equalsIgnoreCase(info.md5)) {
            return 0;
        }

        // 按灰度分布判断当前的设备是否需要更新
        if (!forceUpdate) {
            // value is spread evenly over 1 to 100. Example: with rate 30, values 1 to 30 go on
            // and 31 to 100 skip, so about 30% of checks update. A rate of 100 or more always
            // updates, and 0 or less never does; forced updates skip this gate.
            int value = new Random().nextInt(100) + 1;
            if (info.rate <= 0 || (info.rate < 100 && info.rate < value)) {
                // do not update
                return 0;
            }
        }

        // 下载文件
        listener.setProgress(0);
        if (!PluginHelper.downloadFile(pluginType, info.url, listener)) {
            // A false result during a cancellation is reported as 1 rather than 6.
            return listener.isCancelled() ? 1 : 6;
        }

        if (listener.isCancelled()) {
            return 1;
        }

        // 检查md5
        if (!PluginHelper.checkMd5(PluginHelper.getPluginZipPath(pluginType), info.md5)) {
            return 7;
        }

        if (listener.isCancelled()) {
            return 1;
        }

        // 清空目录，如果有文件的话
        filesReadyCache.delete(pluginType);
        clearSavedPrefs(pluginType);
        if (!PluginHelper.clearPluginDir(pluginType)) {
            return 10;
        }

        // 解压zip
        List<String> fileNames = new ArrayList<>();
        if (!PluginHelper.unzip(listener, PluginHelper.getPluginZipPath(pluginType), PluginHelper.getPluginDir(pluginType), fileNames)) {
            return 8;
        }

        // 检查文件列表
        if (!PluginHelper.containsAll(fileNames, info.files)) {
            return 9;
        }

        // 删除zip
        PluginHelper.deletePluginZip(pluginType);

        listener.setProgress(100);

        // 更新文件绑定信息
        StringBuilder builder = new StringBuilder();
        for (String file : info.files) {
            builder.append(file).append(",");
        }
        // Removes the trailing comma, so "a.so,b.so," is stored as "a.so,b.so".
        if (builder.length() > 0) {
            builder.setLength(builder.length() - 1);
        }
        PreferenceManager.setString("plugin." + pluginName + ".files", builder.toString());
        PreferenceManager.setString("plugin." + pluginName + ".md5", info.md5);
        PreferenceManager.setString("plugin." + pluginName + ".version", info.version);
        // The update time is written last, after the files, MD5 and version, and it starts the
        // one-hour window for the next check.
        PreferenceManager.setLong("plugin." + pluginName + ".update_time", System.currentTimeMillis());

        return 0;
    }

    /**
     * 清除保存的配置
     */
    public static void clearSavedPrefs(int pluginType) {
        // Empty strings and time 0 reset all four keys, so the MD5 shortcut is off and the time
        // window has passed.
        String pluginName = PluginHelper.getPluginName(pluginType);
        PreferenceManager.setString("plugin." + pluginName + ".files", "");
        PreferenceManager.setString("plugin." + pluginName + ".md5", "");
        PreferenceManager.setString("plugin." + pluginName + ".version", "");
        PreferenceManager.setLong("plugin." + pluginName + ".update_time", 0);
    }

    public static int uninstallPlugin(int pluginType) {
        // Returns 0 with nothing cleared when the saved file list is missing or any listed file is
        // absent.
        if (!filesExist(pluginType)) {
            return 0;
        }

        filesReadyCache.delete(pluginType);
        // Only resets the flag, which lets a later loadPlugin run System.load again; libraries
        // already loaded stay in the process.
        setLoaded(pluginType, false);

        clearSavedPrefs(pluginType);

        if (!PluginHelper.clearPluginDir(pluginType)) {
            return 10;
        }

        return 0;
    }
}
