/*
 * Computes a raw HMAC-SHA1 digest of a string under a string key, both converted with the platform
 * default charset; any checked failure is rethrown as RuntimeException.
 */
package com.bralefen.sdk.hjbase.network.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestSigner {

	/** 计算HmacSHA1 */
	public static byte[] hmacSha1(String value, String key) {
		try {
			byte[] keyBytes = key.getBytes();
			SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");

			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(signingKey);

			return mac.doFinal(value.getBytes());

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
