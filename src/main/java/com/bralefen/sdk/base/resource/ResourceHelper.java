/*
 * Starts the config request and looks up resource entries and locally stored versions. init queues
 * a JSON request whose listener saves the response. getResourceItem parses that saved text again
 * on each call, so it returns null until a response has been stored. Version strings live in
 * separate preference keys built from category and file, and isResourceVersionValid compares a
 * remote version with the one in use.
 */
package com.bralefen.sdk.base.resource;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.base.KeepProguard;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.Request.JsonRequest;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceHelper implements KeepProguard {

    public static final String TAG = "resource";

    /**
     * 全局基础资源
     */
    public static final String CATEGORY_BASE = "base";

    /**
     * 直播资源
     */
    public static final String CATEGORY_LIVE = "live";

    /**
     * 拉流资源
     */
    public static final String CATEGORY_LIVEPLAY = "liveplay";

    /**
     * 获取资源配置
     */
    public static void init() {
        HttpClient.addRequest(new JsonRequest(HttpConstant.Other.resourceConfig, new ResourceConfigListener()));
    }

    /**
     * 获取各分类的资源配置
     */
    public static ResourceConfig getResourceItem(String category, String file, String version) {
        String json = PreferenceManager.getString("resource.config");
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            // The lookup key joins the three arguments with underscores; for example, category
            // "live", file "a.zip" and version "3" give "live_a.zip_3", looked up inside the
            // "data" object.
            StringBuilder keyBuilder = new StringBuilder();
            keyBuilder.append(category).append("_")
                    .append(file).append("_")
                    .append(version);
            final String key = keyBuilder.toString();

            JSONObject jsonObject = new JSONObject(json);
            JSONObject objData = jsonObject.getJSONObject("data");
            // getJSONObject throws JSONException when "data" or the key is absent, which lands in
            // the catch and yields null.
            JSONObject objFile = objData.getJSONObject(key);


            ResourceConfig item = new ResourceConfig();
            item.category = category;
            item.file = objFile.getString("file");
            item.md5 = objFile.getString("md5");
            item.url = objFile.getString("url");
            // category and version come from the arguments, while file, md5 and url come from the
            // stored entry; an empty value among them makes isValid reject the item.
            item.version = version;

            return item.isValid() ? item : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getResourceVersion(String category, String file) {
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append("resource").append(".")
                .append(category).append(".")
                .append(toSafeKey(file)).append(".")
                .append("version");
        return PreferenceManager.getString(keyBuilder.toString());
    }

    public static void setResourceVersion(String category, String file, String version) {
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append("resource").append(".")
                .append(category).append(".")
                .append(toSafeKey(file)).append(".")
                .append("version");
        PreferenceManager.setString(keyBuilder.toString(), version);
    }

    /**
     * 判断版本是否一致
     *
     * @param remoteVersion 远程配置的版本
     * @param fileVersion   使用的文件版本
     * @return true, 两者相等(忽略大小写)
     */
    public static boolean isResourceVersionValid(String remoteVersion, String fileVersion) {
        if (TextUtils.isEmpty(remoteVersion)) {
            return false;
        }

        // A null fileVersion makes equalsIgnoreCase return false, while "V2" and "v2" match.
        if (remoteVersion.equalsIgnoreCase(fileVersion)) {
            return true;
        }

        return false;
    }

    /**
     * 转成安全的key
     */
    private static String toSafeKey(String key) {
        // Null or empty input maps to "".
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return key.replace(".", "_");
    }
}
