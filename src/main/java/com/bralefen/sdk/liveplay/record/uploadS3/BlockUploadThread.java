/*
 * Uploads one object's blocks in parallel and then hands it on for commit. run starts one
 * ChunkWorkerThread per entry in the server's block_heads and waits on the manager's latch until
 * each worker has counted down. It then either reports a failure to the listener or passes the
 * session to manager.putObject with commit_url. The workers share the session and a one-element
 * failure flag with this thread.
 */
package com.bralefen.sdk.liveplay.record.uploadS3;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.liveplay.record.uploadS3.bean.ObjectRequestResult;

import java.io.File;
import java.util.concurrent.CountDownLatch;

class BlockUploadThread extends Thread {

    final UploadS3Manager manager;
    final ObjectRequestResult result; //请求接口的结果
    final File file; //文件
    final String type; //上传类型
    final UploadS3Manager.UploadListener callback; // 回调
    final String fileName; //文件名称

    BlockUploadThread(UploadS3Manager manager, ObjectRequestResult result, File file, String type, UploadS3Manager.UploadListener callback, String fileName) {
        this.manager = manager;
        this.result = result;
        this.file = file;
        this.type = type;
        this.callback = callback;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // One-element array so the worker threads can set a flag that this thread reads after the
        // latch opens.
        boolean[] chunkFailed = new boolean[1];

        int blockHeadCount = result.block_heads.size();
        UploadS3Manager.UploadTask session = manager.new UploadTask(result.block_num);
        // Stored on the manager because workers count down through uploader.manager.latch, so it
        // must exist before any worker starts. With zero block heads the count is 0, await returns
        // at once and putObject runs straight away.
        manager.latch = new CountDownLatch(blockHeadCount);

        for (int i = 0; i < blockHeadCount; ++i) {
            ChunkWorkerThread worker = new ChunkWorkerThread(this, i, session, chunkFailed);
            worker.start();
        }

        try {
            manager.latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // A failure in any one worker fails the whole upload with STEP_UPLOAD, and putObject is
        // not called.
        if (chunkFailed[0]) {
            //分片上传有失败的情况
            if (callback != null) {
                HttpError err = new HttpError("上传分片失败");
                callback.onFailure(err, UploadS3Manager.UploadListener.STEP_UPLOAD);
            }
            LogUtils.f("UploadS3Manager", fileName + "分片上传失败了");
        } else {
            //分片上传都成功了
            manager.putObject(fileName, result.commit_url, session, callback);
        }
    }
}
