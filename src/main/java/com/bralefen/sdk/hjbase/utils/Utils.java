package com.bralefen.sdk.hjbase.utils;

import com.qihoo.sdk.report.support.ReportUtils;

import java.io.Closeable;

public class Utils {

    /**
     * 关闭流, 忽略异常
     */
    public static void close(Closeable closeable) {
        ReportUtils.closeQuietly(closeable);
    }
}
