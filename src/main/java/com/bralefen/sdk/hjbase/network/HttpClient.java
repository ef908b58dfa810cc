/*
 * Static entry points: HttpRequest objects go to HttpExecutor's async or sync sender. A raw okhttp
 * call runs on the client held by the HttpExecutor instance.
 */
package com.bralefen.sdk.hjbase.network;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * SDK 网络请求入口，交给 HttpExecutor 执行
 */
public class HttpClient {

    /** 异步请求，回调在主线程 */
    public static HttpTask addRequest(HttpRequest request) {
        return HttpExecutor.sendAsync(request);
    }

    /** 同步请求，失败返回 null */
    public static SyncHttpTask addRequestSync(HttpRequest request) {
        return HttpExecutor.sendSync(request);
    }

    /** 同步执行一个 okhttp 请求 */
    public static Response addRequestSync(Request request) throws IOException {
        return HttpExecutor.getInstance().getClient().newCall(request).execute();
    }
}
