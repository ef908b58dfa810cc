/*
 * Offers only decode, which passes the string straight to the network.utils ResponseDecoder's
 * decrypt.
 */
package com.bralefen.sdk.hjbase.network.parser;

/**
 * network.utils.ResponseDecoder 的 encode/decode 名称
 */
public class ResponseDecoder {

    /** 解密 */
    public static String decode(String value) {
        return com.bralefen.sdk.hjbase.network.utils.ResponseDecoder.decrypt(value);
    }
}
