package com.qihoo.livecloud.plugin;

/**
 * 插件安装回调，与 SDK 的 com.bralefen.sdk.hjbase.plugin.PluginCallback 同一类型
 */
public interface PluginCallback extends com.bralefen.sdk.hjbase.plugin.PluginCallback {
}
