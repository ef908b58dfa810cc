/*
 * Adapts a PluginInstallTask to the download package's ProgressListener, so the download worker
 * can ask whether the task was cancelled and push progress into it.
 */
package com.bralefen.sdk.hjbase.plugin;

import com.bralefen.sdk.hjbase.plugin.download.ProgressListener;

class PluginInstallTaskBridge implements ProgressListener {
    @Override
    public boolean isCancelled() {
        return task.isCancelled();
    }

    @Override
    public void setProgress(int progress) {
        task.reportProgress(progress);
    }

    PluginInstallTaskBridge(final PluginManager.PluginInstallTask task) {
        this.task = task;
    }
    
    final PluginManager.PluginInstallTask task;
}
