/*
 * Every method passes a numeric plugin id to the SDK's PluginManager and returns its result
 * unchanged. The one adaptation is checkInstallOrUpdatePlugin, which wraps this package's
 * PluginDownloadListener as the SDK's ProgressListener so progress reports and cancel checks reach
 * the caller. The class holds no state of its own.
 */
package com.qihoo.livecloud.plugin.core;

import com.bralefen.sdk.hjbase.plugin.download.PluginManager;
import com.bralefen.sdk.hjbase.plugin.download.ProgressListener;

/**
 * 插件安装状态、加载、下载安装与删除：交给 SDK 的 hjbase.plugin.download.PluginManager（同一套插件目录与记录）
 */
public class PluginUpdateHelper {

    /** 已记录的安装版本，未安装时为空 */
    public static String getPluginVersion(int plugin) {
        return PluginManager.getSavedVersion(plugin);
    }

    /** 程序自带（plugin.json 列出的库已在 native 库目录）*/
    public static boolean isDefaultPluginInstalled(int plugin) {
        return PluginManager.isInstalled(plugin);
    }

    /** 下载安装的文件都在 */
    public static boolean isPluginInstalled(int plugin) {
        return PluginManager.filesExist(plugin);
    }

    /**
     * Returns the SDK's int status code as is; this class gives it no meaning.
     */
    public static int loadPlugin(int plugin) {
        return PluginManager.loadPlugin(plugin);
    }

    public static boolean isPluginLoaded(int plugin) {
        return PluginManager.isLoaded(plugin);
    }

    /**
     * Returns the SDK's uninstall status code unchanged.
     */
    public static int removePlugin(int plugin) {
        return PluginManager.uninstallPlugin(plugin);
    }

    /**
     * Clears only the saved record for this plugin; files on disk are handled by removePlugin.
     */
    public static void clearPluginConfig(int plugin) {
        PluginManager.clearSavedPrefs(plugin);
    }

    /**
     * The listener must be non-null: the adapter calls it directly on every progress update and
     * cancel check, so null would throw inside the SDK's update.
     */
    public static int checkInstallOrUpdatePlugin(int plugin, final PluginDownloadListener listener) {
        return PluginManager.updatePlugin(plugin, new ProgressListener() {
            @Override
            public void setProgress(int progress) {
                // Progress values are forwarded without scaling or range checks.
                listener.onProgress(progress);
            }

            @Override
            public boolean isCancelled() {
                return listener.isCancelled();
            }
        });
    }
}
