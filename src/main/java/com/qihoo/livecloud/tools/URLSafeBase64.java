/*
 * Encodes a string's UTF-8 bytes as URL-safe Base64 on a single line.
 */
package com.qihoo.livecloud.tools;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * URL 安全的 Base64（'-' '_' 代替 '+' '/'，不换行）
 */
public class URLSafeBase64 {

    public static String encodeToString(String data) {
        // Padding '=' stays because NO_PADDING is not set, e.g. "ab" gives "YWI="; a null data
        // throws.
        return Base64.encodeToString(data.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
