/*
 * Sends the commit request after the lanes finish and retries through manager.blockUploadStep3
 * with a count raised by one each time. HTTP errors and unfinished answers share that one counter.
 * Every outcome removes this request from the manager's tracking before acting.
 */
package com.qihoo.livecloud.upload.blockupload;

import com.qihoo.livecloud.network.LiveCloudHttp;
import com.qihoo.livecloud.network.LiveCloudHttpParam;
import com.qihoo.livecloud.upload.LiveCloudUploadManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.FormBody;

/**
 * 分块上传第三步：向提交地址 POST，应答 is_finish 为 true 即上传完成；应答原样交给 onSuccess
 * （协议的应答里没有文件地址）。未完成或失败时重试到上限后上传失败。
 */
public class LiveCloudBlockUploadStep3 extends LiveCloudHttp {

    private final LiveCloudUploadManager manager;
    private int maxRetry;
    private int currRetry;

    public LiveCloudBlockUploadStep3(LiveCloudUploadManager manager, String url, LiveCloudHttpParam param) {
        super(url, param);
        this.manager = manager;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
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
        boolean finished = false;
        try {
            // A missing is_finish, or a body that is not a JSON object, reads as false.
            finished = new JSONObject(body).optBoolean("is_finish");
        } catch (JSONException e) {
            // handled below as not finished
        }
        if (finished) {
            manager.uploadFinish(body);
        } else {
            // An unfinished answer becomes a failure so it uses the same retry count as network
            // errors.
            onHttpFailed(new IOException("commit not finished: " + body));
        }
    }

    @Override
    protected void onHttpFailed(IOException e) {
        manager.removeHttp(this);
        // With maxRetry 3 the commit is tried at currRetry 0, 1 and 2, and the third failure
        // reports -109 to the manager; 0 or 1 means no retry.
        if (currRetry + 1 < maxRetry) {
            manager.blockUploadStep3(currRetry + 1);
        } else {
            manager.uploadFailed(-109, "Retry " + maxRetry + " times(commit), but the upload failed!");
        }
    }
}
