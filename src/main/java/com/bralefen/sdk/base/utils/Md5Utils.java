/*
 * MD5 helpers over strings, byte arrays and files, with two text forms: md5(String) and md5OfFile
 * give 32 lowercase hex digits, while md5(byte[]) gives uppercase hex pairs joined by colons. Most
 * errors become an empty string, but md5OfFile passes IOException on.
 */
package com.bralefen.sdk.base.utils;

import com.bralefen.sdk.hjbase.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密方式
 */
@SuppressWarnings("all")
public class Md5Utils {

    /**
     * 对字符串进行MD5加密
     *
     * @param string 要加密的字符串
     * @return 加密后的字符串
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII text hashes as whatever
            // bytes that charset produces.
            md.update(string.getBytes());
            hash = md.digest();

            StringBuilder hex = new StringBuilder("");
            for (byte b : hash) {
                // Maps a signed byte to 0..255; for example -1 becomes 255 and prints as "ff".
                int i = (b < 0) ? b + 256 : b;
                // A value below 16 prints as one digit, e.g. 10 gives "a", so "0" goes first to
                // make "0a" and keep the output at 32 characters.
                if (i < 16) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(i));
            }
            return hex.toString();
        } catch (Exception e) {
        }
        // Reached after any caught exception, for example a null string.
        return "";
    }

    /**
     * 对字节数组进行MD5加密
     *
     * @return 加密后的字符串
     */
    public static String md5(byte[] byteArray) {
        byte[] hash;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(byteArray);
            hash = md.digest();
            // Gives 16 colon-separated pairs, 47 characters; for example bytes 0x0A,0xFF give
            // "0A:FF".
            return toFingerprint(hash);
        } catch (Exception e) {
        }
        return "";
    }

    private static char[] encode(byte[] data, char[] toDigits) {
        int l = data.length;
        char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // Masking before the shift keeps the index in 0..15 for negative bytes; 0xAB yields
            // 'a' then 'b'.
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }

    private static final char[] HEX_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] HEX_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static char[] encode(byte[] data, boolean toLowerCase) {
        return encode(data, toLowerCase ? HEX_LOWER : HEX_UPPER);
    }

    private static char[] toHexChars(byte[] raw) {
        return encode(raw, true);
    }

    private static String toHexString(byte[] raw) {
        return new String(toHexChars(raw));
    }

    private static MessageDigest updateDigest(MessageDigest digest, InputStream data) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // Reads 1024-byte chunks until read returns -1, feeding each chunk, including a short
        // final one, to the digest.
        read = data.read(buffer, 0, 1024);
        while (read > -1) {
            digest.update(buffer, 0, read);
            read = data.read(buffer, 0, 1024);
        }

        return digest;
    }

    private static byte[] digestStream(MessageDigest digest, InputStream data) throws IOException {
        return updateDigest(digest, data).digest();
    }

    private static MessageDigest newMd5Digest() {
        return getDigest("MD5");
    }

    private static byte[] md5OfStream(InputStream data) throws IOException {
        return digestStream(newMd5Digest(), data);
    }

    private static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // Wraps the checked exception; MD5 is a required algorithm in Java, so newMd5Digest
            // does not reach this.
            throw new IllegalArgumentException(e);
        }
    }

    public static String md5OfFile(File in) throws IOException {
        // A null or missing file yields "" instead of an exception.
        if (null == in || !in.exists()) {
            return "";
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(in);
            byte[] byteArray = md5OfStream(fileInputStream);
            return toHexString(byteArray);
        } catch (IOException e) {
            // IOException reaches the caller; any other Throwable is swallowed and falls through
            // to the empty result.
            throw e;
        } catch (Throwable ignored) {
        } finally {
            if (fileInputStream != null) {
                Utils.close(fileInputStream);
            }
        }
        return "";
    }

    private static void appendHexByte(byte ahByte, StringBuffer toAppend) {
        char hexChars[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'};
        // Masked before shifting, so top and base are each 0..15 and index the table directly.
        int top = ((int) ahByte & 0xF0) >> 4;
        int base = (int) ahByte & 0x0F;
        toAppend.append(hexChars[top]);
        toAppend.append(hexChars[base]);
    }

    private static String toFingerprint(byte[] raw) {
        StringBuffer sb = new StringBuffer();
        int rawLength = raw.length;
        for (int i = 0; i < rawLength; i++) {
            appendHexByte(raw[i], sb);
            // The separator goes only between bytes, never after the last.
            if (i < rawLength - 1) {
                sb.append(":");
            }
        }
        return sb.toString();
    }
}
