/*
 * Hands the raw response body stream to the listener instead of parsing it. Method code 0 is the
 * default; a missing response fails with code 1.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.network.HttpRequest;

import java.io.InputStream;

import okhttp3.Response;

public class StreamRequest extends HttpRequest<InputStream> {

    public StreamRequest(String url, HttpListener listener) {
        this(0, url, listener);
    }

    public StreamRequest(int method, String url, HttpListener listener) {
        super(method, url, listener);
    }

    @Override
    public void onResponse(Response response) {
        if (mListener == null) {
            return;
        }
        if (response == null) {
            onFailure(new HttpError("", 1));
            return;
        }
        // The stream goes straight to the listener on the calling thread, with no runnable. It is
        // not closed here, so reading and closing it is left to the listener.
        InputStream stream = response.body().byteStream();
        mListener.onResponse(stream);
    }
}
