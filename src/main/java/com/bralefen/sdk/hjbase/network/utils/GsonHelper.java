/*
 * Deserializes JSON with one shared Gson; if parsing throws, a default instance from the
 * no-argument constructor is returned, and its reflection exceptions reach the caller.
 */
package com.bralefen.sdk.hjbase.network.utils;

import com.google.gson.Gson;

public class GsonHelper<T> {

	public static Gson gson = new Gson();

	public static <T> T fromJson(Class<T> classOfT, String json) throws IllegalAccessException, InstantiationException {
		try {
			return gson.fromJson(json, classOfT);
		} catch (Exception e) {
			e.printStackTrace();
			return classOfT.newInstance();
		}
	}
}
