/*
 * The callback pair a request reports to: one parsed result, or one HttpError.
 */
package com.bralefen.sdk.hjbase.network;

/**
 * 请求回调，在主线程执行
 */
public interface HttpListener<T> {

    void onResponse(T response);

    void onFailure(HttpError error);
}
