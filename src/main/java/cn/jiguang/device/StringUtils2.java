/*
 * String helpers: null, empty and blank tests and an MD5 hex digest.
 */
package cn.jiguang.device;

import java.security.MessageDigest;

public final class StringUtils2 {
    private StringUtils2() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    /** md5 of the text as lower-case hex; "" when it cannot be made. */
    public static String hash(String s) {
        try {
            // A null text throws here and, like a missing digest, gives "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 255 lifts the signed byte into 0..255, so -1 gives "ff"; the 16-byte digest
                // yields 32 characters.
                hex.append(String.format("%02x", b & 255));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
