/*
 * Carries a request failure to listeners with a numeric type: the message-only constructor uses
 * -1, and wrapping a Throwable uses 1 with the cause's message, or an empty string when the cause
 * is null.
 */
package com.bralefen.sdk.hjbase.network;

/**
 * 网络请求失败．errorType: 1 无响应/网络错误，2 解析失败，-1 服务端返回错误或其它．
 */
public class HttpError extends Exception {

    private final int errorType;

    public HttpError(String message) {
        this(message, -1);
    }

    public HttpError(String message, int errorType) {
        super(message);
        this.errorType = errorType;
    }

    public HttpError(Throwable cause) {
        super(cause == null ? "" : cause.getMessage(), cause);
        this.errorType = 1;
    }

    public int getErrorType() {
        return errorType;
    }
}
