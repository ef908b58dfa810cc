/*
 * Hands the Closeable unchanged to ReportUtils.closeQuietly.
 */
package com.bralefen.sdk.base.utils;

import com.qihoo.sdk.report.support.ReportUtils;

import java.io.Closeable;

public class CloseUtils {

    public static void closeQuietly(Closeable closeable) {
        ReportUtils.closeQuietly(closeable);
    }
}
