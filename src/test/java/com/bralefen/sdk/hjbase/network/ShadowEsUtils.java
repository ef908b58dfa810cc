package com.bralefen.sdk.hjbase.network;

import com.bralefen.utils.EsUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plain stand-in for the native request cipher (libes.so) when the app runs under Robolectric: the
 * text passes through unchanged, as the code's own decode fallback does.
 */
@Implements(EsUtils.class)
public class ShadowEsUtils {

    @Implementation
    protected static String encode(String data, String key) {
        return data;
    }

    @Implementation
    protected static String decode(String data, String key) {
        return data;
    }
}
