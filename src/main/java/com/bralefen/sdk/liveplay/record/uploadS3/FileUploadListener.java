/*
 * Handles the response to an object upload request. A non-empty body is parsed into an
 * ObjectRequestResult and passed to manager.uploadBlocks with a ChunkCallback that wraps this
 * listener, so rid, file, type and token stay available for later statistics and retries. On HTTP
 * failure it reports statistics with a block count of 0 and calls requestObjectUpload again on the
 * next host in manager.hosts. Once the list runs out, the caller's listener gets the error as
 * STEP_UPLOAD.
 */
package com.bralefen.sdk.liveplay.record.uploadS3;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.liveplay.record.uploadS3.bean.ObjectRequestResult;

import java.io.File;

/**
 * Http 请求结果回调
 */
class FileUploadListener implements HttpListener {

    final UploadS3Manager manager;
    final UploadS3Manager.UploadListener callback;
    final String rid;
    final File file; //文件
    final int type; //上传类型
    /**
     * Not read here; ChunkCallback uses it to repeat the request on the next host.
     */
    final String token;
    final String sha1;

    FileUploadListener(UploadS3Manager manager, UploadS3Manager.UploadListener callback, String rid, File file, int type, String token, String sha1) {
        this.manager = manager;
        this.callback = callback;
        this.rid = rid;
        this.file = file;
        this.type = type;
        this.token = token;
        this.sha1 = sha1;
    }

    @Override
    public void onResponse(Object arg) {
        String resp = (String) arg;
        handleResponse(resp);
    }

    public void handleResponse(String resp) {
        LogUtils.d("UploadS3Manager", "resp = " + resp.toString());
        // An empty body stops here with no callback.
        if (!TextUtils.isEmpty(resp)) {
            //成功
           ObjectRequestResult result = ObjectRequestResult.fromJson(resp);
            ChunkCallback chunkCallback = new ChunkCallback(this, result);
            manager.uploadBlocks(rid, file, sha1, result, chunkCallback);
        }
    }

    @Override
    public void onFailure(HttpError error) {
        //文件id申请失败了，统计上报
        manager.reportStats(rid, file.length(), 0, 1, type, 3);
        //请求下一个上传主机
        manager.hostIndex++;
        // hostIndex is shared with ChunkCallback, so failures at either stage use up the same host
        // list.
        if (manager.hostIndex < manager.hosts.size()) {
            //重新申请
            manager.requestObjectUpload(rid, file, token, type, callback);
        } else {
            //返回请求主机失败
            if (callback != null) {
                callback.onFailure(error, UploadS3Manager.UploadListener.STEP_UPLOAD);
            }
        }
    }
}
