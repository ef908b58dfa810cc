/*
 * Treats a null string and a zero-length string the same; a string of only spaces is not empty.
 */
package cn.jiguang.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
