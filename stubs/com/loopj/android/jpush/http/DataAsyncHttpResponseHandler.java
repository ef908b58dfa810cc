// Replacement for the response handler of the loopj copy shaded into the IM SDK: the served
// android-async-http handler, with the shaded copy's apache Header type and a progress call that
// also gives the total size.
package com.loopj.android.jpush.http;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public abstract class DataAsyncHttpResponseHandler extends com.loopj.android.http.DataAsyncHttpResponseHandler {
    private int totalSize;

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    public abstract void onProgressData(byte[] responseBody, int totalSize);

    @Override
    public final void onProgress(long bytesWritten, long total) {
        totalSize = (int) total;
    }

    @Override
    public final void onProgressData(byte[] responseBody) {
        onProgressData(responseBody, totalSize);
    }

    @Override
    public final void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, convert(headers), responseBody);
    }

    @Override
    public final void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody,
                                Throwable error) {
        onFailure(statusCode, convert(headers), responseBody, error);
    }

    private static Header[] convert(cz.msebera.android.httpclient.Header[] headers) {
        Header[] result = new Header[headers == null ? 0 : headers.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = new BasicHeader(headers[i].getName(), headers[i].getValue());
        }
        return result;
    }
}
