/*
 * Wraps an OkHttp ResponseBody so that reading its content reports progress. Content type and
 * length come straight from the wrapped body, while source() wraps the wrapped body's source in a
 * ProgressForwardingSource that calls the listener on every read.
 */
package com.bralefen.sdk.hjbase.network.Request;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    final ResponseProgressListener listener;
    final ResponseBody responseBody;
    /**
     * Built on the first source() call and then cached, so every caller shares one stream and one
     * byte counter.
     */
    private BufferedSource source;

    public interface ResponseProgressListener {
        void onResponseProgress(long bytesRead, long contentLength, boolean done);
    }

    public ProgressResponseBody(ResponseBody responseBody, ResponseProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(wrapSource(responseBody.source()));
        }
        return source;
    }

    private Source wrapSource(Source source) {
        return new ProgressForwardingSource(this, source);
    }
}
