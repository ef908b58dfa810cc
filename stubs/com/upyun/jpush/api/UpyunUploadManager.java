// Replacement for the Upyun form uploader shaded into the IM SDK: a multipart POST (policy,
// signature, file) through the served OkHttp to the bucket named by the type, answering the listeners.
package com.upyun.jpush.api;

import com.upyun.jpush.api.listener.CompleteListener;
import com.upyun.jpush.api.listener.ProgressListener;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UpyunUploadManager {
    public void upload(String policy, String signature, Object bucket, String path, ProgressListener progress,
                       CompleteListener complete) throws IOException {
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("policy", policy)
                .addFormDataPart("signature", signature)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url("http://v0.api.upyun.com/" + bucket).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            progress.transferred(file.length(), file.length());
            complete.result(response.isSuccessful(), response.code(), response.message());
        }
    }
}
