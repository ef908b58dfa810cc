package com.bralefen.sdk.hjbase.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bralefen.sdk.base.utils.AppConfig;
import com.qihoo.sdk.report.support.ReportUtils;

import java.io.Closeable;
import java.util.List;

public class Utils {

    /**
     * 收起输入框的软键盘
     */
    public static void hideImm(EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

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

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListNotEmpty(List<?> list) {
        return !isListEmpty(list);
    }

    /**
     * 是否安装了微信（H5 支付跳转 weixin:// 前检查）
     */
    public static boolean isWXAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
