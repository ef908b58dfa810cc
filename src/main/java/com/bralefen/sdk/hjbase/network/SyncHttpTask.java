/*
 * Wraps the response of a blocking call so its body can be read as a string or a stream; with a
 * null response, the read methods return null and contentLength returns 0.
 */
package com.bralefen.sdk.hjbase.network;

import com.bralefen.sdk.base.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class SyncHttpTask {

    private final Response response;

    SyncHttpTask(Response response) {
        this.response = response;
    }

    public String readString() {
        if (response == null) {
            return null;
        }
        try {
            // Reads the whole body into one string; an IOException yields null.
            return response.body().string();
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
            return null;
        }
    }

    public InputStream byteStream() {
        return response == null ? null : response.body().byteStream();
    }

    public long contentLength() {
        return response == null ? 0 : response.body().contentLength();
    }

}
