/*
 * Passes the message and numeric error type unchanged to the SDK's base class and adds no state.
 */
package com.qihoo.livecloud.plugin.base.network;

/**
 * 插件下载请求的失败，即 SDK 的 HttpError（errorType 1 无响应/网络错误）
 */
public class HttpError extends com.bralefen.sdk.hjbase.network.HttpError {

    public HttpError(String message, int errorType) {
        super(message, errorType);
    }
}
