/*
 * Listener passed to manager.uploadBlocks for one requested object. It reports statistics for the
 * block upload outcome and forwards progress and success to the caller's listener. On failure it
 * advances the manager's shared hostIndex and, while hosts remain, restarts from
 * requestObjectUpload with the same rid, file, token and type, so the whole object is tried again
 * on the next host.
 */
package com.bralefen.sdk.liveplay.record.uploadS3;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.liveplay.record.uploadS3.bean.ObjectRequestResult;

class ChunkCallback implements UploadS3Manager.UploadListener {

    final FileUploadListener task;
    final ObjectRequestResult result;

    ChunkCallback(FileUploadListener task, ObjectRequestResult result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void onProgress(long writtenBytes, long totalBytes) {
        if (task.callback != null) {
            task.callback.onProgress(writtenBytes, totalBytes);
        }
    }

    /**
     * The success report and the failure report below differ only in their fourth and sixth
     * arguments: 0 and 2 here, 1 and 3 on failure.
     */
    @Override
    public void onSuccess(UploadS3Manager.UploadTask uploadTask) {
        //文件分块上传成功，统计上报
        task.manager.reportStats(task.rid, task.file.length(), result.block_num, 0, task.type, 2);

        if (task.callback != null) {
            task.callback.onSuccess(uploadTask);
        }
    }

    @Override
    public void onFailure(HttpError error, int reqCode) {
        //文件分块上传失败，统计上报
        task.manager.reportStats(task.rid, task.file.length(), result.block_num, 1, task.type, 3);

        //文件分块上传全失败了，请求下一个上传主机
        task.manager.hostIndex++;
        // Example: with three hosts and hostIndex at 0, the first two failures retry at indices 1
        // and 2, and the third moves it to 3 and sends the error to the caller.
        // FileUploadListener.onFailure advances the same counter.
        if (task.manager.hostIndex < task.manager.hosts.size()) {
            //重新申请
            task.manager.requestObjectUpload(task.rid, task.file, task.token, task.type, task.callback);
        } else {
            //返回请求主机失败
            if (task.callback != null) {
                task.callback.onFailure(error, reqCode);
            }
        }
    }
}
