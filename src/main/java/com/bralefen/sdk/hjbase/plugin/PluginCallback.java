/*
 * Listener for one plugin install. The install task calls onStart before work begins and
 * onProgress while downloading. It then calls exactly one of onComplete or onCancel, all on the
 * main thread.
 */
package com.bralefen.sdk.hjbase.plugin;

import android.content.Context;

import com.bralefen.sdk.hjbase.base.KeepProguard;

public interface PluginCallback extends KeepProguard {

    /**
     * 插件开始下载
     */
    void onStart(Context context, int pluginId);

    /**
     * 插件下载进度
     * @param progress 下载进度
     */
    void onProgress(Context context, int pluginId, int progress);

    /**
     * 插件下载完成
     * @param result 0：成功 其他：失败
     */
    void onComplete(Context context, int pluginId, boolean inBackground, int result);

    /**
     * 插件下载被取消
     */
    void onCancel(Context context, int pluginId);
}
