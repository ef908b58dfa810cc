/*
 * Static helpers for the soft keyboard, streams, notifications, lists and installed packages, plus
 * two text routines. One finds #topic# spans; the other fills %s placeholders and colors the
 * filled text. The other helpers are thin wrappers around platform services and share no state.
 */
package com.bralefen.sdk.hjbase.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bralefen.sdk.base.utils.AppConfig;
import com.qihoo.sdk.report.support.ReportUtils;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * 收起输入框的软键盘
     */
    public static void hideImm(EditText editText) {
        if (editText == null) {
            return;
        }
        // The window token comes from the EditText, so only the keyboard for that view's window is
        // hidden.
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
            // Flag 0 asks only whether the package exists; NameNotFoundException means it is not
            // installed.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 标题里的话题 "#xxx#" 的位置: 每项 {开始, 结束(不含)}, 包括两端的 '#'
     */
    public static List<int[]> gettagsIndex(String text) {
        List<int[]> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        // Scans pairs of '#'. A pair with text between them is recorded, and scanning resumes
        // after the closing mark. An adjacent "##" reuses the second mark as a new start. An
        // unmatched last '#' is ignored. Example: "a##b#c#" gives one range {2, 5}, covering
        // "#b#".
        int start = text.indexOf('#');
        while (start >= 0) {
            int end = text.indexOf('#', start + 1);
            if (end < 0) {
                break;
            }
            if (end > start + 1) {
                list.add(new int[]{start, end + 1});
                start = text.indexOf('#', end + 1);
            } else {
                start = end;
            }
        }
        return list;
    }

    /**
     * 按 format 填入 args(同 String.format 的 %s 与 %%), 填入的部分用 argColorId 着色,
     * 其余文字用 textColorId 着色(-1 表示不着色)
     */
    public static SpannableStringBuilder getSpannableStringBuilder(Context context, String format,
                                                                   int argColorId, int textColorId, String[] args) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        List<int[]> argRanges = new ArrayList<>();
        int argIndex = 0;
        // Walks format once. %% becomes one %, and %s takes the next arg and records its range.
        // Any other %, or a %s with no args left, is copied as is. Example: "%s won %s%%" with
        // {"x","5"} gives "x won 5%" with ranges {0,1} and {6,7}.
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c == '%' && i + 1 < format.length()) {
                char next = format.charAt(i + 1);
                if (next == '%') {
                    sb.append('%');
                    i++;
                    continue;
                }
                if (next == 's' && args != null && argIndex < args.length) {
                    int start = sb.length();
                    // String.valueOf turns a null arg into the text "null".
                    sb.append(String.valueOf(args[argIndex++]));
                    argRanges.add(new int[]{start, sb.length()});
                    i++;
                    continue;
                }
            }
            sb.append(c);
        }
        // -1 skips the whole-text color; arg colors are set afterwards, each over its own recorded
        // range.
        if (textColorId != -1) {
            sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(textColorId)), 0, sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (int[] range : argRanges) {
            sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(argColorId)), range[0], range[1],
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }
}
