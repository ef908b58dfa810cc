package com.bralefen.sdk.hjbase.network;

import com.bralefen.utils.Security;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

/**
 * Plain stand-in for the native parameter cipher (libsecurity.so) when the app runs under Robolectric:
 * no cipher text, as the code's own fallback gives.
 */
@Implements(Security.class)
public class ShadowSecurity {

    @Implementation
    protected static String encode(Map<String, String> params, String key) {
        return "";
    }
}
