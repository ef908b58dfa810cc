/*
 * Collects the parts of one HTTP call and sends its outcome back to the main thread. Callers add
 * get, post, secure-post, header and file entries before sending. getUrl then fixes the final URL
 * once, and getRequestHeaders builds the default headers from that same URL. Subclasses implement
 * onResponse, which runs on the network thread, and hand results to postOnMain. onFailure here
 * posts only when mListener is set.
 */
package com.bralefen.sdk.hjbase.network;

import android.text.TextUtils;

import com.bralefen.sdk.base.thread.ThreadUtils;
import com.bralefen.sdk.hjbase.network.Request.ProgressRequestBody;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 一个 http 请求：url 加 get 参数和公共参数（HttpUtils.getExtra），请求头（HttpUtils.getDefaultHttpHeader，
 * 含签名），post 表单、文件或加密参数；子类解析响应并把结果 post 到主线程．
 */
public abstract class HttpRequest<T> {

    /** 0 GET, 1 POST */
    protected final int mMethod;
    /**
     * May be null, as subclasses with their own listener pass it; onFailure then drops the error.
     */
    public HttpListener<T> mListener;
    /**
     * Stays null until the first addSecurityPostParameter call, so anything reading it must check
     * for null.
     */
    protected Map<String, Object> mSecurityPostParams;

    private final String mUrl;
    /**
     * Cached final URL; addGetParameter resets it to null so the next getUrl rebuilds it.
     */
    private String mRealUrl;
    /**
     * Insertion-ordered maps keep entries in the order they were added; a repeated key replaces
     * its value but keeps its first position.
     */
    private final Map<String, String> mGetParams = new LinkedHashMap<>();
    private final Map<String, String> mPostParams = new LinkedHashMap<>();
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final List<String> mFiles = new ArrayList<>();
    private ProgressRequestBody.ProgressRequestListener mProgressListener;

    public HttpRequest(int method, String url, HttpListener listener) {
        this.mMethod = method;
        this.mUrl = url;
        this.mListener = listener;
    }

    /** 响应在 okhttp 线程回调 */
    public abstract void onResponse(Response response);

    public void onFailure(HttpError error) {
        if (mListener == null) {
            return;
        }
        postOnMain(new FailureRunnable(mListener, error));
    }

    protected void postOnMain(Runnable runnable) {
        ThreadUtils.runOnUiThread(runnable);
    }

    public void addGetParameter(String key, String value) {
        mGetParams.put(key, value);
        // Clearing the cache lets a parameter added after getUrl still reach the URL, but headers
        // fetched earlier were built for the old URL.
        mRealUrl = null;
    }

    public void addPostParameter(String key, String value) {
        mPostParams.put(key, value);
    }

    public void addSecurityPostParameter(String key, Object value) {
        if (mSecurityPostParams == null) {
            mSecurityPostParams = new LinkedHashMap<>();
        }
        mSecurityPostParams.put(key, value);
    }

    public void addFiles(String... paths) {
        for (String path : paths) {
            mFiles.add(path);
        }
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public void setProgressRequestBody(ProgressRequestBody.ProgressRequestListener listener) {
        mProgressListener = listener;
    }

    /** 实际请求的 url：get 参数加公共参数，生成一次后不变（签名用同一个 url） */
    public String getUrl() {
        // Builds once and then reuses the result. Example: a base with no query becomes "…/p?" and
        // one ending "?a=1" becomes "?a=1&", so the extra parameters from getExtra can be appended
        // directly.
        if (mRealUrl == null) {
            String url = HttpUtils.formatUrlByMethod(mUrl, mGetParams);
            if (!url.contains("?")) {
                url += "?";
            }
            if (!url.endsWith("&") && !url.endsWith("?")) {
                url += "&";
            }
            String extra = HttpUtils.getExtra(url);
            // The URL already ends in '?' or '&', so a leading '?' on the extra part would double
            // the separator.
            if (extra.startsWith("?")) {
                extra = extra.substring(1);
            }
            mRealUrl = url + extra;
        }
        return mRealUrl;
    }

    public Object getTag() {
        return this;
    }

    public Headers getRequestHeaders() {
        Map<String, String> headers = new LinkedHashMap<>();
        try {
            // A malformed URL skips the default headers and leaves only the caller's.
            headers.putAll(HttpUtils.getDefaultHttpHeader(new URL(getUrl())));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Caller headers go in after the defaults, so a caller header with the same name replaces
        // the default.
        headers.putAll(mHeaders);
        return Headers.of(headers);
    }

    public RequestBody getRequestBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : mPostParams.entrySet()) {
            // Null or empty values become empty strings, so each key is still sent.
            builder.add(entry.getKey(), TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue());
        }
        return builder.build();
    }

    /** multipart：post 参数和文件（字段名 file） */
    public RequestBody getRequestBodyFile() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : mPostParams.entrySet()) {
            builder.addFormDataPart(entry.getKey(), TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue());
        }
        // Each path becomes its own part under the shared field name file, named after the path's
        // last segment, and wrapped with the same progress listener, which may be null.
        for (String path : mFiles) {
            File file = new File(path);
            builder.addFormDataPart("file", file.getName(),
                    new ProgressRequestBody(MediaType.parse("application/octet-stream"), file, mProgressListener));
        }
        return builder.build();
    }

    public boolean isFilePost() {
        return !mFiles.isEmpty();
    }

    /** 没有调用者 post 数据流 */
    public boolean isStreamPost() {
        return false;
    }

    private static final class FailureRunnable implements Runnable {
        final HttpListener listener;
        final HttpError error;

        FailureRunnable(HttpListener listener, HttpError error) {
            this.listener = listener;
            this.error = error;
        }

        @Override
        public void run() {
            listener.onFailure(error);
        }
    }
}
