/*
 * Turns an HTTP response into a raw InputStream for the listener, and reports a null response
 * through onFailure with code 1; nothing happens when no listener is set.
 */
package com.qihoo.livecloud.plugin.base.network.request;

import com.qihoo.livecloud.plugin.base.network.HttpError;
import com.qihoo.livecloud.plugin.base.network.HttpListener;
import com.qihoo.livecloud.plugin.base.network.HttpRequest;

import java.io.InputStream;

import okhttp3.Response;

public class InputStreamRequest extends HttpRequest<InputStream> {
    public InputStreamRequest(String url, HttpListener listener) {
        this(0, url, listener);
    }

    public InputStreamRequest(int method, String url, HttpListener listener) {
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
        // The stream is handed over unread and not closed here, so the listener is left to read
        // and close it.
        InputStream is = response.body().byteStream();
        mListener.onResponse(is);
    }
}
