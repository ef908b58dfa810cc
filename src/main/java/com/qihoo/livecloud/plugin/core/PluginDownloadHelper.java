package com.qihoo.livecloud.plugin.core;

import com.bralefen.sdk.hjbase.plugin.download.PluginHelper;
import com.qihoo.livecloud.plugin.PluginBean;

/**
 * 插件名字（对应插件目录与 plugin.json 的键）和本版本要求的插件版本
 */
public class PluginDownloadHelper {

    public static String getPluginTag(int plugin) {
        return PluginHelper.getPluginName(plugin);
    }

    public static String getPluginVersion(int plugin) {
        switch (plugin) {
            case PluginBean.PLUGIN_LIVE:
                return PluginBean.PLUGIN_VERSION_LIVE;
            case PluginBean.PLUGIN_LIVEPLAY:
                return PluginBean.PLUGIN_VERSION_LIVEPLAY;
            case PluginBean.PLUGIN_BEAUTY:
                return PluginBean.PLUGIN_VERSION_BEAUTY;
            case PluginBean.PLUGIN_RECORD:
                return PluginBean.PLUGIN_VERSION_RECORD;
        }
        return PluginBean.PLUGIN_VERSION_LIVE;
    }
}
