package com.bralefen.sdk.hjbase.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.bralefen.sdk.base.utils.AppConfig;
import com.qihoo.sdk.report.support.ReportUtils;

import java.io.Closeable;

public class Utils {

    /**
     * 关闭流, 忽略异常
     */
    public static void close(Closeable closeable) {
        ReportUtils.closeQuietly(closeable);
    }

    /**
     * 清除应用发出的全部通知（退出登录时）
     */
    public static void cancelAllNotification() {
        Context context = AppConfig.getAppContext();
        if (context == null) {
            return;
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
