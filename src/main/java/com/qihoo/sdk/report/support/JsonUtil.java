package com.qihoo.sdk.report.support;

import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers of the report packages, and the MD5 hash used for device and app-list ids.
 */
public class JsonUtil {

    /** Adds value to the array under key, creating the array on first use. */
    public static void appendToArray(JSONObject json, String key, JSONObject value) throws JSONException {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            array = new JSONArray();
            json.put(key, array);
        }
        array.put(value);
    }

    /** The text under key, or defValue when json is null or the key is missing or null. */
    public static String getStringOrDefault(JSONObject json, String key, String defValue) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defValue;
        }
        return json.optString(key, defValue);
    }

    public static String optString(JSONObject json, String key, String defValue) {
        return getStringOrDefault(json, key, defValue);
    }

    /** json.put; a null value removes the key. */
    public static void put(JSONObject json, String key, Object value) throws JSONException {
        json.put(key, value);
    }

    /** Like put, skipping a null json. */
    public static void putField(JSONObject json, String key, Object value) throws JSONException {
        if (json != null) {
            json.put(key, value);
        }
    }

    /** Like putField, with a failure only logged. */
    public static void putOptField(JSONObject json, String key, Object value) {
        try {
            putField(json, key, value);
        } catch (JSONException e) {
            ReportUtils.logError("JsonUtil", key, e);
        }
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(ReportUtils.stringToUtf8Bytes(text));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            ReportUtils.logError("JsonUtil", "hash", e);
            return "";
        }
    }
}
