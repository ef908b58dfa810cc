/*
 * Implemented by callers of checkInstallOrUpdatePlugin, which forwards progress and cancel checks
 * to it.
 */
package com.qihoo.livecloud.plugin.core;

/**
 * 插件下载/解压进度，以及用户是否已取消
 */
public interface PluginDownloadListener {

    boolean isCancelled();

    void onProgress(int progress);
}
