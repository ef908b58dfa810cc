/*
 * Turns JSON text into an instance of the given class by passing both to GsonHelper.fromJson,
 * whose checked exceptions reach the caller.
 */
package com.bralefen.sdk.hjbase.network.parser;

import com.bralefen.sdk.hjbase.network.utils.GsonHelper;

public class BeanParser {

    public static <T> T parse(Class<T> classOfT, String json) throws IllegalAccessException, InstantiationException {
        return GsonHelper.fromJson(classOfT, json);
    }
}
