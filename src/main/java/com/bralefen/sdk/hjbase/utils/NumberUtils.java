/*
 * Number parsing that accepts null, plus a short count format.
 */
package com.bralefen.sdk.hjbase.utils;

import java.util.Locale;

public class NumberUtils {

    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Whitespace is trimmed first, so " 42 " parses as 42; overflow or non-digits return
            // defaultValue.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 万以上显示为 1.2万
     */
    public static String numberFormat(long number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        // Divides as float and rounds to one decimal: 12345 gives "1.2万" and 99999 gives "10.0万";
        // the decimal mark follows the default locale.
        return String.format(Locale.getDefault(), "%.1f万", number / 10000f);
    }
}
