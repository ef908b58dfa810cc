/*
 * Parses server timestamps in the yyyy-MM-dd HH:mm:ss pattern, using the default locale and time
 * zone, and renders them as relative or calendar labels. It also turns second counts into clock
 * strings and unit breakdowns. A failed parse returns 0. The label methods turn that into an empty
 * string, and formatTime(String, String) returns the original text instead. Each call makes a new
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.bralefen.sdk.hjbase.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Millisecond units for the interval checks; DAY is 86,400,000.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 解析时间字符串，失败返回 0
     */
    public static long getTime(String time, String format) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            Date date = new SimpleDateFormat(format, Locale.getDefault()).parse(time);
            // A time exactly at the epoch also returns 0, and callers treat it as a failure.
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 距今时间：刚刚、N分钟前、N小时前、N天前，更早显示日期
     */
    public static String getIntervalNew(String timestamp) {
        long time = getTime(timestamp, SERVER_FORMAT);
        if (time == 0) {
            return "";
        }
        // A future timestamp gives a negative interval and so returns 刚刚. Example: 90 minutes ago
        // is 5,400,000 ms, under DAY, and integer division gives 1小时前.
        long interval = System.currentTimeMillis() - time;
        if (interval < MINUTE) {
            return "刚刚";
        } else if (interval < HOUR) {
            return interval / MINUTE + "分钟前";
        } else if (interval < DAY) {
            return interval / HOUR + "小时前";
        } else if (interval < 30 * DAY) {
            return interval / DAY + "天前";
        }
        // At 30 days or more the label becomes a date, with the year shown only when it differs
        // from the current year.
        return format(time, isSameYear(time) ? "MM-dd" : "yyyy-MM-dd", TimeZone.getDefault());
    }

    /**
     * 评论时间：今天 HH:mm，昨天 HH:mm，今年 MM-dd HH:mm，更早 yyyy-MM-dd
     */
    public static String formatMessageCreateTime(String addtime) {
        long time = getTime(addtime, SERVER_FORMAT);
        if (time == 0) {
            return "";
        }
        Calendar today = Calendar.getInstance();
        // Midnight today in the default zone; yesterday means the 24 hours before it, which can
        // differ from a calendar day when clocks change for daylight saving.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long start = today.getTimeInMillis();
        TimeZone zone = TimeZone.getDefault();
        if (time >= start) {
            return format(time, "HH:mm", zone);
        } else if (time >= start - DAY) {
            return "昨天 " + format(time, "HH:mm", zone);
        } else if (isSameYear(time)) {
            return format(time, "MM-dd HH:mm", zone);
        }
        return format(time, "yyyy-MM-dd", zone);
    }

    /**
     * 服务端时间字符串按 format 重新格式化
     */
    public static String formatTime(String time, String format) {
        long millis = getTime(time, SERVER_FORMAT);
        if (millis == 0) {
            return time;
        }
        return format(millis, format, TimeZone.getDefault());
    }

    public static String formatTime(long millis, String format, TimeZone timeZone) {
        return format(millis, format, timeZone);
    }

    /**
     * 秒数转为 HH:mm:ss
     */
    public static String getHHMMSSDurationByLong(long seconds) {
        // Hours have no cap, so 90061 seconds gives 25:01:01.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * 秒数转为 mm:ss，超过一小时为 HH:mm:ss
     */
    public static String getTimeBySplit(long seconds, String split) {
        // With split ":", 3725 seconds gives 01:02:05 and 125 seconds gives 02:05.
        long hours = seconds / 3600;
        String minSec = String.format(Locale.getDefault(), "%02d%s%02d",
                seconds % 3600 / 60, split, seconds % 60);
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d%s", hours, split) + minSec;
        }
        return minSec;
    }

    public static String getTimeBySplite(long seconds, String split) {
        return getTimeBySplit(seconds, split);
    }

    /**
     * 秒数转为 X年X个月X天X小时X分钟，省略为 0 的单位
     */
    public static String getCountDownYMDHMTime(long seconds) {
        // Counts whole minutes with 365-day years and 30-day months and drops leftover seconds.
        // Example: 90061 seconds is 1501 minutes, giving 1天1小时1分钟; anything under 60 seconds gives
        // 0分钟.
        long minutes = seconds / 60;
        long[] values = {minutes / (365 * 24 * 60), minutes % (365 * 24 * 60) / (30 * 24 * 60),
                minutes % (365 * 24 * 60) % (30 * 24 * 60) / (24 * 60), minutes % (24 * 60) / 60, minutes % 60};
        String[] units = {"年", "个月", "天", "小时", "分钟"};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (values[i] > 0) {
                sb.append(values[i]).append(units[i]);
            }
        }
        return sb.length() == 0 ? "0分钟" : sb.toString();
    }

    /**
     * Compares calendar years in the default time zone.
     */
    private static boolean isSameYear(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
    }

    private static String format(long millis, String format, TimeZone timeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setTimeZone(timeZone);
        return sdf.format(new Date(millis));
    }
}
