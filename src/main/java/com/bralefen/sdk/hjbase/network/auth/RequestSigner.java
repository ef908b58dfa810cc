/*
 * Forwards to the network.utils HmacSHA1 helper and returns its bytes for value under key.
 */
package com.bralefen.sdk.hjbase.network.auth;

/**
 * 请求签名：HmacSHA1（network.utils.RequestSigner）
 */
public class RequestSigner {

    public static byte[] sign(String value, String key) {
        return com.bralefen.sdk.hjbase.network.utils.RequestSigner.hmacSha1(value, key);
    }
}
