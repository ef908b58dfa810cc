package com.media.utils;

import com.bralefen.sdk.base.utils.LogUtils;

/**
 * 媒体工具的日志，交给 SDK 的 LogUtils
 */
public class Logger2 {

    public static void e(String tag, String msg) {
        LogUtils.e(tag, msg);
    }
}
