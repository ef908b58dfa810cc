/*
 * Forwards the bytes to the network.utils SignatureEncoder, so both names give the same string.
 */
package com.bralefen.sdk.hjbase.network.auth;

/**
 * 签名的 Base64 编码（network.utils.SignatureEncoder）
 */
public final class SignatureEncoder {

    public static String encode(byte[] src) {
        return com.bralefen.sdk.hjbase.network.utils.SignatureEncoder.encode(src);
    }
}
