/*
 * Uploads a file or a byte array in one multipart POST that carries the token, the key (the file
 * name) and the content, using the posting and callbacks of LiveCloudHttp. Call setToken and
 * setCurrRetry before uploadFile or uploadData: send reads token when it builds the body, and
 * retry reads currRetry. On a reply, the whole size is reported as progress and then the JSON
 * "url" is handed to the manager. A reply without a usable url, or a network failure, hands the
 * job back to the manager with the attempt number plus one.
 */
package com.qihoo.livecloud.upload.formupload;

import com.qihoo.livecloud.network.LiveCloudHttp;
import com.qihoo.livecloud.network.LiveCloudHttpParam;
import com.qihoo.livecloud.upload.LiveCloudUploadManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 表单一次性上传（Object.upload）：token、key（文件名）和文件内容一个 multipart 请求发出；
 * 应答 JSON 的 url 即文件地址。失败时交回管理器按次数重试（超过则换域名）。
 */
public class LiveCloudFormUpload extends LiveCloudHttp {

    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    private final LiveCloudUploadManager manager;
    private int currRetry;
    private String token;
    private File file;
    private byte[] data;
    private String fileName;
    private long size;

    public LiveCloudFormUpload(LiveCloudUploadManager manager, String url, LiveCloudHttpParam param) {
        super(url, param);
        this.manager = manager;
    }

    public void setCurrRetry(int currRetry) {
        this.currRetry = currRetry;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void uploadFile(File file) {
        this.file = file;
        // The length is kept so that a success can report the whole size at once as progress. No
        // partial progress is ever sent.
        this.size = file.length();
        send(file.getName(), RequestBody.create(OCTET, file));
    }

    public void uploadData(byte[] data, String fileName) {
        this.data = data;
        this.fileName = fileName;
        this.size = data.length;
        send(fileName, RequestBody.create(OCTET, data));
    }

    private void send(String key, RequestBody content) {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("key", key)
                .addFormDataPart("file", key, content)
                .build();
        post(body);
    }

    @Override
    protected void onHttpResult(String body) {
        // This request is unregistered from the manager first, on both a good reply and a bad one.
        manager.removeHttp(this);
        try {
            String fileUrl = new JSONObject(body).getString("url");
            manager.updateProgress(size);
            manager.uploadFinish(fileUrl);
        } catch (JSONException e) {
            // A body that is not JSON, or that has no "url", is handled like a network failure.
            retry();
        }
    }

    @Override
    protected void onHttpFailed(IOException e) {
        manager.removeHttp(this);
        retry();
    }

    private void retry() {
        // When data is non-null, uploadData was used, so the bytes and the name go back to be sent
        // again. Otherwise the manager restarts the file upload from the attempt number alone. For
        // example, currRetry 2 asks for attempt 3.
        if (data != null) {
            manager.startFormUploadForByteArray(currRetry + 1, data, fileName);
        } else {
            manager.startFormUpload(currRetry + 1);
        }
    }
}
