/*
 * Provides a blank-string check that treats whitespace-only text as empty.
 */
package com.daldavan.chongqinghandline.utils;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * null, 空串或只有空白字符时为true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
