/*
 * Maps a numeric plugin id to its name and required version by asking the SDK's PluginHelper,
 * passing the id straight through.
 */
package com.qihoo.livecloud.plugin.core;

import com.bralefen.sdk.hjbase.plugin.download.PluginHelper;

/**
 * 插件名字（对应插件目录与 plugin.json 的键）和本版本要求的插件版本：与 SDK 的 hjbase 插件下载
 * （同一套插件目录与记录）取同一份
 */
public class PluginDownloadHelper {

    public static String getPluginTag(int plugin) {
        return PluginHelper.getPluginName(plugin);
    }

    public static String getPluginVersion(int plugin) {
        return PluginHelper.getPluginVersion(plugin);
    }
}
