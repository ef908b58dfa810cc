// Replacement for the unserved com.lzy okhttputils library: a GET/POST request built by OkHttpUtils, run on okhttp3, answered on the main thread.
package com.lzy.okhttputils;

import com.lzy.okhttputils.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String method;
    private final String url;
    private RequestBody body;

    HttpRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public HttpRequest upJson(String json) {
        body = RequestBody.create(JSON, json == null ? "" : json);
        return this;
    }

    public void execute(final StringCallback callback) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if ("POST".equals(method)) {
                builder.post(body != null ? body : RequestBody.create(JSON, ""));
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            deliverError(callback, null, null, e);
            return;
        }
        OkHttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final String s;
                try {
                    s = response.body().string();
                } catch (IOException e) {
                    deliverError(callback, call, response, e);
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    deliverError(callback, call, response,
                            new IOException("HTTP " + response.code() + " " + response.message()));
                    return;
                }
                OkHttpUtils.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(s, call, response);
                        callback.onAfter(s, null);
                    }
                });
            }
        });
    }

    private static void deliverError(final StringCallback callback, final Call call, final Response response,
                                     final Exception e) {
        OkHttpUtils.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
