package com.qihoo.livecloud.upload.blockupload;

import com.qihoo.livecloud.network.LiveCloudHttp;
import com.qihoo.livecloud.network.LiveCloudHttpParam;
import com.qihoo.livecloud.upload.LiveCloudUploadManager;
import com.qihoo.livecloud.upload.bean.ObjectRequestResult;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 分块上传第二步：文件按并发数等分，第 index 路把自己那一段发到 block_heads[index].next_block_url。
 * 成功后记进度并通知管理器（各路都完成后提交）；失败重试到上限后放弃本域名，换域名从第一步重来。
 */
public class LiveCloudBlockUploadStep2 extends LiveCloudHttp {

    private final LiveCloudUploadManager manager;
    private ObjectRequestResult result;
    private int maxRetryTimes;
    private int currRetry;
    private int index;
    private long length;

    public LiveCloudBlockUploadStep2(LiveCloudUploadManager manager, String url, LiveCloudHttpParam param) {
        super(url, param);
        this.manager = manager;
    }

    public void setObjectRequestResult(ObjectRequestResult result) {
        this.result = result;
    }

    public void setMaxRetryTimes(int maxRetryTimes) {
        this.maxRetryTimes = maxRetryTimes;
    }

    public void setCurrRetry(int currRetry) {
        this.currRetry = currRetry;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void upload(File file) {
        long total = file.length();
        long part = (total + result.parallel - 1) / result.parallel;
        long offset = part * index;
        length = Math.max(0, Math.min(part, total - offset));
        byte[] block = new byte[(int) length];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(offset);
            raf.readFully(block);
        } catch (IOException e) {
            onHttpFailed(e);
            return;
        }
        post(RequestBody.create(MediaType.parse("application/octet-stream"), block));
    }

    @Override
    protected void onHttpResult(String body) {
        manager.removeHttp(this);
        manager.updateProgress(length);
        manager.addBlockProgress();
        manager.checkBlockUploadTransportOK();
    }

    @Override
    protected void onHttpFailed(IOException e) {
        manager.removeHttp(this);
        if (currRetry + 1 < maxRetryTimes) {
            manager.blockUploadStep2(result, index, currRetry + 1);
            return;
        }
        manager.releaseStep2();
        if (manager.changeDomain()) {
            manager.startBlockUpload();
        }
    }
}
