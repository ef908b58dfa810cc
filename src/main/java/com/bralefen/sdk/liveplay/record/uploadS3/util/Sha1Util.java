/*
 * Hashes byte arrays with the platform SHA-1 MessageDigest and formats the result as lowercase
 * hexadecimal, two characters per byte with the high nibble first.
 */
package com.bralefen.sdk.liveplay.record.uploadS3.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {

    private static String toHex(byte[] buf) {
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            int offset = 0;// 设置四位二进制
            // The mask keeps the high nibble right for negative bytes: 0xA7 sign-extends, shifts
            // to 0x0FFFFFFA and masks to 10, written as 'a', and the low nibble 7 then gives "a7".
            int halfByte = (buf[i] >>> 4) & 0x0F;// 无符号右移4位
            // Runs twice per byte: the first pass writes the high nibble, then halfByte switches
            // to the low nibble, and the second pass writes it and exits.
            while (true) {
                if (halfByte >= 0 && halfByte <= 9) {
                    result.append((char) ('0' + halfByte));
                } else {
                    result.append((char) ('a' + (halfByte - 10)));
                }
                halfByte = buf[i] & 0x0F;
                if (offset == 1) {
                    break;
                } else {
                    offset++;
                }
            }
        }
        return result.toString();
    }

    public static String sha1(byte[] data) {
        byte[] out = new byte[40];
        try {
            MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
            // process chunk data for sha1 calculation
            mDigest.update(data, 0, data.length);
            // digest() replaces the 40-byte array with the 20-byte SHA-1 result, so normal output
            // is 40 hex characters.
            out = mDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return toHex(out);
    }
}
