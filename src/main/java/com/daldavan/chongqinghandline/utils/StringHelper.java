/*
 * Validates phone numbers against two precompiled patterns through a lazily created singleton.
 * MOBILE accepts 11 digits starting with 1 and then 3 to 9. TELEPHONE accepts 7 or 8 digits,
 * optionally preceded by an area code of 0 plus 2 or 3 digits and an optional hyphen.
 */
package com.daldavan.chongqinghandline.utils;

import java.util.regex.Pattern;

public class StringHelper {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern TELEPHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");

    private static StringHelper instance;

    private StringHelper() {
    }

    public static synchronized StringHelper getInstance() {
        if (instance == null) {
            instance = new StringHelper();
        }
        return instance;
    }

    /**
     * @param mobileOnly true时只认11位手机号, 否则也认固定电话
     */
    public boolean isPhoneNumber(String number, boolean mobileOnly) {
        if (number == null) {
            return false;
        }
        number = number.trim();
        // Example: " 023-12345678 " is trimmed, fails MOBILE, and passes only when mobileOnly is
        // false.
        return MOBILE.matcher(number).matches() || (!mobileOnly && TELEPHONE.matcher(number).matches());
    }
}
