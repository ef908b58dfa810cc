/*
 * Adapts a DownloadTask to FileDownloader's TransferListener. It reports the task's cancelled
 * state and forwards progress to the task's publishProgress.
 */
package com.bralefen.sdk.base.download;

import com.bralefen.sdk.base.download.file.TransferListener;

final class TaskListener implements TransferListener {
    // 宿主下载任务
    final DownloadManager.DownloadTask task;

    TaskListener(DownloadManager.DownloadTask task) {
        this.task = task;
    }

    @Override
    public boolean isCancelled() {
        return task.isCancelled();
    }

    @Override
    public void onProgress(int progress) {
        task.updateProgress(progress);
    }
}
