/*
 * Wraps GsonHelper both ways. fromJson swaps the argument order and turns the reflection
 * exceptions into a printed trace and a null result. toJson uses the shared gson instance
 * directly.
 */
package com.bralefen.sdk.hjbase.utils;

import com.bralefen.sdk.hjbase.network.utils.GsonHelper;

/**
 * Gson 转换（network.utils.GsonHelper）；无法构造默认实例时返回 null
 */
public class GsonUtils {

    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return GsonHelper.fromJson(classOfT, json);
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object object) {
        return GsonHelper.gson.toJson(object);
    }
}
