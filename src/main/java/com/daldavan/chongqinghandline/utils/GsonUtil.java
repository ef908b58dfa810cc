/*
 * Wraps one shared Gson instance with default settings to turn objects into JSON and parse JSON
 * back into a single bean, a typed list or a label-to-count map.
 */
package com.daldavan.chongqinghandline.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GsonUtil {

    private static final Gson gson = new Gson();

    private GsonUtil() {
    }

    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * json数组转List, 空串返回null
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> GsonToList(String json, Class<T> cls) {
        // TypeToken.getParameterized builds the List-of-cls type at runtime, because a class
        // literal cannot carry the element type; the cast is unchecked because fromJson returns an
        // untyped result.
        return (List<T>) gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    /**
     * json对象转 标签 -> 次数, 空串返回空Map
     */
    public static Map<String, Integer> GsonToMaps(String json) {
        Map<String, Integer> map = gson.fromJson(json, new TypeToken<Map<String, Integer>>() {
        }.getType());
        // Gson gives null for empty input, and this check is what turns that into an empty map.
        return map != null ? map : new HashMap<String, Integer>();
    }
}
