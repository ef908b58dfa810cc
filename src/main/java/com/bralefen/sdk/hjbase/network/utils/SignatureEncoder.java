/*
 * Encodes a byte array as standard Base64 text, using the alphabet and '=' pad built in the static
 * initializer. The main loop turns each full 3-byte group into 4 characters. The tail then encodes
 * 1 leftover byte with two pads, or 2 leftover bytes with one pad. A null array gives null and an
 * empty one gives an empty string.
 */
package com.bralefen.sdk.hjbase.network.utils;

public final class SignatureEncoder {

	public static String encode(byte[] src) {
		if (src == null) {
			return null;
		}
		int srcBits = src.length * 8;
		if (srcBits == 0) {
			return "";
		}
		char[] dstData = null;
		int bitOffset = srcBits % 24;
		int padding = 0;
		final char padChar = PAD_CHAR;
		// Four characters per 3-byte group, rounded up: 5 bytes are 40 bits, 40/24 gives 4
		// characters, and the 16-bit remainder adds 4 more for 8.
		int dstLength = (srcBits / 24) * 4;
		if (bitOffset != 0) {
			dstLength += 4;
		}
		dstData = new char[dstLength];
		int i = 0;
		int j = 0;

		while (true) {
			int length = src.length;
			if (j >= length / 3) {
				break;
			}
			byte b1 = src[i++];
			byte b2 = src[i++];
			byte b3 = src[i++];
			byte low4 = (byte) (b2 & 15);
			byte low2 = (byte) (b1 & 3);
			// 负数右移后清除符号位带来的高位
			byte val1 = (byte) (((b1 & ~127) == 0) ? ((b1) >> 2) : (((b1) >> 2) ^ 192));
			byte val2 = (byte) (((b2 & ~127) == 0) ? ((b2) >> 4) : (((b2) >> 4) ^ 240));
			byte val3 = (byte) (((b3 & ~127) == 0) ? ((b3) >> 6) : (((b3) >> 6) ^ 252));
			dstData[padding++] = ENCODE_TABLE[val1];
			// Joins the two low bits of the first byte with the high nibble of the second into one
			// 6-bit index.
			dstData[padding++] = ENCODE_TABLE[val2 | low2 << 4];
			dstData[padding++] = ENCODE_TABLE[low4 << 2 | val3];
			dstData[padding++] = ENCODE_TABLE[b3 & 63];
			++j;
		}
		// One leftover byte yields two characters, the second holding only its low two bits
		// shifted up.
		if (bitOffset == 8) {
			byte b1 = src[i];
			byte low2 = (byte) (b1 & 3);
			byte val1 = (byte) (((b1 & ~127) == 0) ? ((b1) >> 2) : (((b1) >> 2) ^ 192));
			dstData[padding++] = ENCODE_TABLE[val1];
			dstData[padding++] = ENCODE_TABLE[low2 << 4];
			dstData[padding++] = padChar;
			dstData[padding++] = padChar;
		} else if (bitOffset == 16) {
			byte b1 = src[i++];
			byte b2 = src[i++];
			byte low4 = (byte) (b2 & 15);
			byte low2 = (byte) (b1 & 3);
			byte val1 = (byte) (((b1 & ~127) == 0) ? ((b1) >> 2) : (((b1) >> 2) ^ 192));
			byte val2 = (byte) (((b2 & ~127) == 0) ? ((b2) >> 4) : (((b2) >> 4) ^ 240));
			dstData[padding++] = ENCODE_TABLE[val1];
			dstData[padding++] = ENCODE_TABLE[val2 | low2 << 4];
			dstData[padding++] = ENCODE_TABLE[low4 << 2];
			dstData[padding++] = padChar;
		}

		return new String(dstData);
	}

	private static byte[] DECODE_TABLE = new byte[128];
	private static char[] ENCODE_TABLE = new char[64];
	private static char PAD_CHAR = '=';

	static {
		int i = 0;
		int j;

		/** init decode table */
		for (i = (byte) 0; i < DECODE_TABLE.length; i++) {
			// Codes outside the alphabet stay -1; the loops below map each alphabet character back
			// to the index ENCODE_TABLE gives it, for example 'a' to 26.
			DECODE_TABLE[i] = (byte) -1;
		}
		for (i = 90; i >= 65; i--) {
			DECODE_TABLE[i] = (byte) (i - 65);
		}
		for (i = 122; i >= 97; i--) {
			DECODE_TABLE[i] = (byte) (i - 97 + 26);
		}
		for (i = 57; i >= 48; i--) {
			DECODE_TABLE[i] = (byte) (i - 48 + 52);
		}
		DECODE_TABLE[43] = 62;
		DECODE_TABLE[47] = 63;

		/** init encode table */
		for (i = 0; i <= 25; i++) {
			ENCODE_TABLE[i] = (char) ('A' + i);
		}
		for (i = 26, j = 0; i <= 51; i++, j++) {
			ENCODE_TABLE[i] = (char) ('a' + j);
		}
		for (i = 52, j = 0; i <= 61; i++, j++) {
			ENCODE_TABLE[i] = (char) ('0' + j);
		}
		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

}
