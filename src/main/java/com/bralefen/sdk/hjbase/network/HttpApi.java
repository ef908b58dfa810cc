/*
 * Both post methods wrap the listener call in a Runnable handed to ThreadUtils.runOnUiThread. A
 * null listener drops the result silently. getErrMsg turns an error type into text for the user.
 */
package com.bralefen.sdk.hjbase.network;

import com.bralefen.sdk.base.thread.ThreadUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

/**
 * 在主线程把结果或失败交给 ModelRequestListener；getErrMsg 按 HttpError 的类型给出提示
 */
public class HttpApi {

    public static <T> void postResponse(final ModelRequestListener<T> listener, final T response) {
        if (listener == null) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(response);
            }
        });
    }

    /**
     * Takes the raw listener type, so it accepts a listener of any result type.
     */
    public static void postFailure(final ModelRequestListener listener, final HttpError error, final int errno, final String errmsg) {
        if (listener == null) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(error, errno, errmsg);
            }
        });
    }

    /** 1 网络错误，2 解析失败 */
    public static String getErrMsg(int errorType) {
        switch (errorType) {
            case 1:
                return "网络请求失败，请稍后重试";
            case 2:
                return "解析失败";
            default:
                // Unknown types give an empty string, not null, so callers can show or concatenate
                // the result without a check.
                return "";
        }
    }
}
