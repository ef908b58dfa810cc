/*
 * Splits a raw payment result on ';' and keeps the value of the item starting with resultStatus; a
 * later such item overwrites an earlier one, and empty input or no match leaves the status null.
 */
package com.bralefen.sdk.hjpay;

import android.text.TextUtils;

/**
 * 支付宝支付结果串（resultStatus={9000};result={...};memo={...}）的解析
 */
class AlipayResult {
    private String resultStatus;

    AlipayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String item : rawResult.split(";")) {
            if (item.startsWith("resultStatus")) {
                resultStatus = valueOf(item);
            }
        }
    }

    /**
     * Takes the text between the first "={" and the last "}": "resultStatus={9000}" gives "9000";
     * a missing "={", or a "}" before it, gives null.
     */
    private static String valueOf(String item) {
        int start = item.indexOf("={");
        int end = item.lastIndexOf("}");
        if (start < 0 || end < start) {
            return null;
        }
        return item.substring(start + 2, end);
    }

    String getResultStatus() {
        return resultStatus;
    }
}
