/*
 * Runs the first request of a block upload and hands the parsed answer to the manager, which then
 * starts the parallel block transfers. Each outcome first removes this request from the manager's
 * tracking, then either restarts the block upload or moves on.
 */
package com.qihoo.livecloud.upload.blockupload;

import com.google.gson.Gson;
import com.qihoo.livecloud.network.LiveCloudHttp;
import com.qihoo.livecloud.network.LiveCloudHttpParam;
import com.qihoo.livecloud.upload.LiveCloudUploadManager;
import com.qihoo.livecloud.upload.bean.ObjectRequestResult;

import java.io.IOException;

import okhttp3.FormBody;

/**
 * 分块上传第一步（Object.request，带 Authorization 头）：应答给出文件 id、并发路数、块总数、提交地址
 * 和每路的块头，随后各路并行上传（第二步）。失败时交回管理器重试（超过次数换域名）。
 */
public class LiveCloudBlockUploadStep1 extends LiveCloudHttp {

    private final LiveCloudUploadManager manager;
    private int currRetry;

    public LiveCloudBlockUploadStep1(LiveCloudUploadManager manager, String url, LiveCloudHttpParam param) {
        super(url, param);
        this.manager = manager;
    }

    public void setCurrRetry(int currRetry) {
        this.currRetry = currRetry;
    }

    public void post() {
        // An empty form body; query parameters and headers come from param.
        post(new FormBody.Builder().build());
    }

    @Override
    protected void onHttpResult(String body) {
        manager.removeHttp(this);
        ObjectRequestResult result = null;
        try {
            result = new Gson().fromJson(body, ObjectRequestResult.class);
        } catch (RuntimeException e) {
            // handled below as a failed request
        }
        // An answer is usable only with a positive parallel count, at least that many block heads
        // and a commit URL; e.g. parallel 3 with 2 heads, like unparsable JSON, goes back to
        // startBlockUpload.
        if (result == null || result.parallel <= 0 || result.block_heads == null
                || result.block_heads.size() < result.parallel || result.commit_url == null) {
            manager.startBlockUpload();
            return;
        }
        // Progress is reset to the new block total before any transfer starts, so no block
        // completes against an old total.
        manager.resetBlockProgress(result.block_num);
        manager.startBlockUploadTransport(result);
    }

    @Override
    protected void onHttpFailed(IOException e) {
        manager.removeHttp(this);
        manager.startBlockUpload();
    }
}
