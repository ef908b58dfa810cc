/*
 * Base for one-shot POST requests: a subclass builds a body and calls post, which adds query
 * parameters, headers and an optional per-request timeout, then enqueues the call on OkHttp. The
 * outcome comes back on an OkHttp worker thread through onFailure or onResponse, which clear the
 * running flag and route to onHttpResult or onHttpFailed. cancelHttpRequest may run on another
 * thread, and call and running are volatile so each thread sees the other's writes.
 */
package com.qihoo.livecloud.network;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 一个异步的上传请求（POST）：参数拼在地址上，请求头取自 LiveCloudHttpParam；
 * 结果交给子类（取消后的结果不再交出）。
 */
public abstract class LiveCloudHttp implements Callback {

    /**
     * One client shared by all instances, so every request reuses its connection pool and worker
     * threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    protected final String url;
    protected final LiveCloudHttpParam param;
    private volatile Call call;
    private volatile boolean running;

    protected LiveCloudHttp(String url, LiveCloudHttpParam param) {
        this.url = url;
        // A null param becomes an empty one, so post never dereferences a null settings object.
        this.param = param != null ? param : new LiveCloudHttpParam();
    }

    protected void post(RequestBody body) {
        // parse returns null for strings that are not valid http or https URLs; the failure is
        // then reported at once on the caller's thread and nothing is enqueued.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            onHttpFailed(new IOException("bad url: " + url));
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (param.getParameter() != null) {
            for (Map.Entry<String, String> e : param.getParameter().entrySet()) {
                // Each entry is encoded and appended after any query the url already has.
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).post(body);
        if (param.getRequestProperty() != null) {
            for (Map.Entry<String, String> e : param.getRequestProperty().entrySet()) {
                // header replaces any value already set for that name rather than adding a second
                // one.
                builder.header(e.getKey(), e.getValue());
            }
        }
        OkHttpClient client = CLIENT;
        // Only a positive timeout, in milliseconds, builds a derived client whose call timeout
        // covers the whole call, e.g. 15000 limits it to 15 s; 0 or less keeps the shared client's
        // defaults.
        if (param.getTimeout() > 0) {
            client = CLIENT.newBuilder().callTimeout(param.getTimeout(), TimeUnit.MILLISECONDS).build();
        }
        // running is set before enqueue; set afterwards, a fast callback could clear it first and
        // leave it stuck at true.
        running = true;
        call = client.newCall(builder.build());
        call.enqueue(this);
    }

    public boolean isRunning() {
        return running;
    }

    public void cancelHttpRequest() {
        // Clears running first; cancelling a finished call has no effect, and before post there is
        // no call to cancel.
        running = false;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void onFailure(Call c, IOException e) {
        running = false;
        // A failure caused by cancelHttpRequest is dropped, so subclasses get no result after
        // cancelling.
        if (!c.isCanceled()) {
            onHttpFailed(e);
        }
    }

    @Override
    public void onResponse(Call c, Response response) throws IOException {
        running = false;
        String body;
        try {
            // The body is read in full and the response closed before anything else, which
            // releases the connection even when the call was cancelled.
            body = response.body() != null ? response.body().string() : "";
        } finally {
            response.close();
        }
        if (c.isCanceled()) {
            return;
        }
        // isSuccessful means a 2xx status; anything else, e.g. 404 with body "x", becomes the
        // IOException "http 404 x".
        if (response.isSuccessful()) {
            onHttpResult(body);
        } else {
            onHttpFailed(new IOException("http " + response.code() + " " + body));
        }
    }

    /** 应答成功（2xx），body 是应答正文 */
    protected abstract void onHttpResult(String body);

    /**
     * The base class calls this for a bad URL, a network error or a non-2xx answer, on the
     * caller's thread in the first case and on an OkHttp worker otherwise.
     */
    protected abstract void onHttpFailed(IOException e);
}
