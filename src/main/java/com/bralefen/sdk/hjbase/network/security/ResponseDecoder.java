/*
 * Maps encode and decode onto the network.utils ResponseDecoder's encrypt and decrypt and adds no
 * logic, so results match calling those directly.
 */
package com.bralefen.sdk.hjbase.network.security;

/**
 * network.utils.ResponseDecoder 的 encode/decode 名称
 */
public class ResponseDecoder {

    /** 加密 */
    public static String encode(String value) {
        return com.bralefen.sdk.hjbase.network.utils.ResponseDecoder.encrypt(value);
    }

    /** 解密 */
    public static String decode(String value) {
        return com.bralefen.sdk.hjbase.network.utils.ResponseDecoder.decrypt(value);
    }
}
