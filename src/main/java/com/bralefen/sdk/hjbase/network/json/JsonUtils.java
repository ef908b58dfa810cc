package com.bralefen.sdk.hjbase.network.json;

import com.bralefen.sdk.hjbase.network.utils.GsonHelper;

/**
 * Deserializes one JSON object into a bean; hands on to GsonHelper (a default instance when the
 * text does not parse).
 */
public class JsonUtils {

	public static <T> T fromJson(Class<T> classOfT, String json) throws IllegalAccessException, InstantiationException {
		return GsonHelper.fromJson(classOfT, json);
	}
}
