/*
 * Inherits response parsing from JsonResponseParser unchanged. It adds a static parseBean that
 * passes the class and JSON text to GsonHelper.fromJson, letting IllegalAccessException and
 * InstantiationException reach the caller.
 */
package com.bralefen.sdk.hjbase.network.parser;

import com.bralefen.sdk.hjbase.network.utils.GsonHelper;
import com.bralefen.sdk.hjbase.network.utils.JsonResponseParser;

/**
 * parse(response, class): JsonResponseParser；parseBean(class, json): GsonHelper
 */
public class JsonParser<T> extends JsonResponseParser<T> {

    public static <T> T parseBean(Class<T> classOfT, String json) throws IllegalAccessException, InstantiationException {
        return GsonHelper.fromJson(classOfT, json);
    }
}
