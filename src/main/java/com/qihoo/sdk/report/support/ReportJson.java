/*
 * Builds the org.json objects used in reports: error records, a header carrying a file size,
 * events, social platform data and sessions. Each method creates a fresh JSONObject and fills
 * fixed field names. The error, file-size and session builders catch JSONException and return
 * whatever was put before the failure, while eventJson and platformJson throw it.
 */
package com.qihoo.sdk.report.support;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.report.AbTestTag;
import com.qihoo.sdk.report.social.PlatformData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportJson {
    public static JSONObject errorJson(String errMsg, Context context, String collectType) {
        // Fills time from the current clock, activity from Util.getTopActivity and vn from
        // AppInfo.getProductVersion.
        return errorJson(errMsg, collectType, Util.getTopActivity(context), System.currentTimeMillis(), AppInfo.getProductVersion());
    }

    /**
     * 产生异常的JSON数据
     *
     * @param errMsg 所有异常的堆栈数据
     */
    public static JSONObject errorJson(String errMsg, String collectType, String topActivity,
                                       long time, String productVersion) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The stack trace is URL-encoded as UTF-8, so a space becomes + and a newline %0A. An
            // exception here skips every field after it.
            jsonObject.put("stacktrace", URLEncoder.encode(errMsg, "utf-8"));
            jsonObject.put("time", time);
            jsonObject.put("level", collectType);
            jsonObject.put("activity", topActivity);
            JsonUtil.put(jsonObject, "vn", productVersion);
        } catch (JSONException e2) {
            Util.logError("JSON", "JSON", e2);
        } catch (UnsupportedEncodingException e) {
            Util.logError("JSON", "Unsupported", e);
        }
        return jsonObject;
    }

    /*
     * 创建上传上清单大小的json
     */
    public static JSONObject fileSizeJson(Context context,long fileLength) {
        JSONObject jsonObjectH = HeaderBuilder.createHeader(context, Util.getAppKey(context), false);
        JSONObject jsonObject = new JSONObject();
        try {
            // fs is added inside the header object, not at the top level; type is the number 2.
            JsonUtil.put(jsonObjectH, "fs", fileLength);
            jsonObject.put("header", jsonObjectH);
            jsonObject.put("type", 2);
        } catch (JSONException e2) {
            Util.logError("JSON", "", e2);
        }
        return jsonObject;
    }

    public static JSONObject eventJson(Context context, String eventId, String tag, HashMap<String, String> hashMap, int count
                    , String abKey, AbTestTag abTest, long time)
    throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("time", time);
        jsonObject.put("key", eventId);
        // The tag argument is stored as label and count as acc.
        jsonObject.put("label", tag);
        jsonObject.put("acc", count);
        // seg holds a copy of the map entries; with a null map the field is left out.
        if (hashMap != null) {
            JSONObject jsonObject2 = new JSONObject();
            Iterator<String> it = hashMap.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                jsonObject2.put(key, hashMap.get(key));
            }
            jsonObject.put("seg", jsonObject2);
        }

        /**
         * 添加会话标识
         */
        JsonUtil.put(jsonObject, "session", SessionManager.getSessionId(context));
        // abt and ab are added only for a non-empty abKey.
        if(!TextUtils.isEmpty(abKey)){
            JsonUtil.put(jsonObject, "abt", abKey);
            JsonUtil.put(jsonObject, "ab", abTest);
        }
        return jsonObject;
    }
    public static JSONObject platformJson(PlatformData data) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("time", data.getTime());
        // Platform and gender are sent as enum ordinals, so reordering those enums changes the
        // numbers reported; gender is omitted when null.
        jsonObject.put("plat", data.getPlatform().ordinal());
        jsonObject.put("uid", data.getUserId());
        jsonObject.put("wid", data.getWeiboId());
        jsonObject.put("name", data.getName());
        if (data.getGender() != null) {
            jsonObject.put("gender", data.getGender().ordinal());
        }
        return jsonObject;
    }

    public static JSONObject sessionJson(String activities, long startTime, long endTime, long duration, String sessionId
            , String abucid, long abId, String abKey, AbTestTag abTest) {
        JSONObject jsonError = new JSONObject();
        try {
            jsonError.put("start_millis", startTime);
            jsonError.put("end_millis", endTime);
            jsonError.put("duration", duration);
            jsonError.put("activities", activities);
            // The session id goes in label. When abKey is non-empty, abTest must not be null,
            // since its name() is read.
            jsonError.put("label", sessionId);
            if (!TextUtils.isEmpty(abKey)){
                JsonUtil.put(jsonError, "abt", abKey);
                JsonUtil.put(jsonError, "ab", abTest.name());
            }
        } catch (JSONException e) {
            Util.logError("JSON", "", e);
        }
        return jsonError;
    }

}
