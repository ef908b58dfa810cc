package com.qihoo.livecloud.plugin.base.network;

/**
 * 插件下载用的 http 请求，即 SDK 的 HttpRequest（0 GET，1 POST）
 */
public abstract class HttpRequest<T> extends com.bralefen.sdk.hjbase.network.HttpRequest<T> {

    public HttpRequest(int method, String url, HttpListener listener) {
        super(method, url, listener);
    }
}
