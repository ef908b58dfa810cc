/*
 * Wraps EsUtils encoding and decoding with the key from AppConstants, which is set again before
 * every call.
 */
package com.bralefen.sdk.hjbase.network.utils;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.utils.EsUtils;

public class ResponseDecoder {

	/** 加密 */
	public static String encrypt(String value) {
		EsUtils.setKey(AppConstants.ES_SECURITY_KEY);
		return EsUtils.encode(value);
	}

	/** 解密 */
	public static String decrypt(String value) {
		EsUtils.setKey(AppConstants.ES_SECURITY_KEY);
		// Null or empty input returns an empty string without calling decode, though the key has
		// already been set.
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		return EsUtils.decode(value);
	}
}
