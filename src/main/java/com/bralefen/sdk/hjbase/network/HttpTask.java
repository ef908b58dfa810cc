/*
 * Connects one OkHttp Call to an HttpRequest; setRequest must come before enqueue, because both
 * callbacks use the request. Canceled calls are dropped silently. Unsuccessful responses are
 * closed and turned into a type-1 HttpError whose message is code and reason, e.g. "404 Not
 * Found". Successful responses pass unclosed to the request's onResponse, which must then close
 * them.
 */
package com.bralefen.sdk.hjbase.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 一次异步请求，可取消；取消后不再回调
 */
public class HttpTask implements Callback {

    private HttpRequest request;
    private Call call;

    public void setRequest(HttpRequest request) {
        this.request = request;
    }

    public void enqueue(Call call) {
        this.call = call;
        call.enqueue(this);
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (call.isCanceled()) {
            return;
        }
        request.onFailure(new HttpError(e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (call.isCanceled()) {
            response.close();
            return;
        }
        if (!response.isSuccessful()) {
            response.close();
            request.onFailure(new HttpError(response.code() + " " + response.message(), 1));
            return;
        }
        request.onResponse(response);
    }
}
