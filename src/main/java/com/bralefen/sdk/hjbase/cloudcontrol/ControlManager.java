/*
 * Fetches named remote config values, caches them in memory and in the database, and posts each
 * value as an EventBus event. On creation the singleton loads every stored ControlDBInfo into a
 * key-indexed table. getConfig then sorts the requested keys into three groups: keys served from a
 * fresh cache, keys posted from a stale cache and then refreshed, and keys that are only fetched.
 * resolveJson parses responses, updates the shared table entries in place, saves them and
 * optionally posts them, and a "cover" entry also starts an image download. The manager subscribes
 * to the same ControlDBInfo events to copy three keys into preferences.
 */
package com.bralefen.sdk.hjbase.cloudcontrol;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.cloudcontrol.info.ControlDBInfo;
import com.bralefen.sdk.hjbase.db.DatabaseManager;
import com.bralefen.sdk.hjbase.env.AppEnv;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ControlManager implements IControlManager {

    private static final String TAG = "ControlManager";
    /**
     * Values for ControlDBInfo.type; this class assigns only TYPE_STRING and TYPE_ENTER_TO_LIST.
     */
    public static final int TYPE_ENTER_TO_LIST = 2;
    public static final int TYPE_HTTP = 3;
    public static final int TYPE_STRING = 1;
    public static final int TYPE_UNKOWN = 0;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ControlManager controlManager = null;
    private DatabaseManager dbManager = null;
    /**
     * Cache of ControlDBInfo by key. The parse methods reuse these entry objects and update them
     * in place, so the table and later saves see the same instance.
     */
    private Hashtable<String, ControlDBInfo> hashTable = null;
    private CoverDownloader coverManager = null;

    private ControlManager() {
        init();
    }

    public static ControlManager getInstance() {
        if (controlManager == null) {
            synchronized (ControlManager.class) {
                if (controlManager == null) {
                    controlManager = new ControlManager();
                }
            }
        }
        return controlManager;
    }

    /**
     * Rebuilds the table from every stored row, skipping null rows and empty keys; when two rows
     * share a key, the later one in query order wins. A null query result leaves the table empty.
     * Registering with EventBus routes posted ControlDBInfo events to onEventMainThread.
     */
    private void init() {
        if (null == dbManager) {
            dbManager = DatabaseManager.getInstance();
        }
        if (null == hashTable) {
            hashTable = new Hashtable<String, ControlDBInfo>();
        } else {
            hashTable.clear();
        }
        List<ControlDBInfo> list = dbManager.queryAll(ControlDBInfo.class);
        if (null != list && list.size() > 0) {
            for (ControlDBInfo info : list) {
                if (null != info && !TextUtils.isEmpty(info.key)) {
                    hashTable.put(info.key, info);
                }
            }
        }

        EventBusManager.register(this);
    }


    @Override
    public void initCloudControl() {
        // Requests the three keys that onEventMainThread copies into preferences.
        getConfig("not_use_hw_black_list_config", "upload_s3_hosts", "watch_record_screen_video_config");
    }

    @Override
    public void getConfig(String... key_list) {
        // A null or empty key list does nothing.
        if (null == key_list || key_list.length < 1) {
            return;
        }

        LogUtils.d(TAG, "getConfig key=" + key_list[0]);
        StringBuilder notCallBack = null;
        StringBuilder callBack = null;
        // Each key lands in one group. For example, take key a uncached, b cached with expiretime
        // 0, c stale and d fresh: c and d are posted from cache at once, the request through
        // doHttpWithCallback carries module "a,b", and the one through doHttpNotCallback carries
        // "c".
        for (String key : key_list) {
            ControlDBInfo dbInfo = hashTable.get(key);
            if (null != dbInfo) {
                if (dbInfo.expiretime == 0) {
                    // 无过期时间,每次都请求并回调
                    if (null == notCallBack) {
                        notCallBack = new StringBuilder(key);
                    } else {
                        notCallBack.append(",");
                        notCallBack.append(key);
                    }
                    continue;
                }
                // An entry is fresh while savetime < now < savetime + expiretime seconds. With
                // savetime 10,000 ms and expiretime 60, now 50,000 gives -10,000 < 10,000, so it
                // is fresh; now 80,000 gives 20,000, so it is stale. A clock reading at or before
                // savetime also counts as stale.
                if (System.currentTimeMillis() > dbInfo.savetime && (System.currentTimeMillis() - dbInfo.expiretime * 1000) < dbInfo.savetime) {
                    //有缓存
                    doCallBack(dbInfo);
                    continue;
                }
                // 缓存过期,先回调缓存,再请求更新缓存
                doCallBack(dbInfo);
                if (null == callBack) {
                    callBack = new StringBuilder(key);
                } else {
                    callBack.append(",");
                    callBack.append(key);
                }
            } else {
                // 无缓存,请求并回调
                if (null == notCallBack) {
                    notCallBack = new StringBuilder(key);
                } else {
                    notCallBack.append(",");
                    notCallBack.append(key);
                }
            }
        }
        // Both requests go to the same URL and differ only in the response listener. This keeps
        // keys with no usable cache apart from keys already answered from a stale cache.
        if (null != notCallBack) {
            doHttpWithCallback(notCallBack.toString());
        }
        if (null != callBack) {
            doHttpNotCallback(callBack.toString());
        }
    }

    /**
     * Builds the config URL with platform and app version query parameters and sends the
     * comma-joined keys as the "module" post parameter; the response goes to ResolveJsonListener.
     */
    private void doHttpNotCallback(String key) {
        Map<String, String> params = new HashMap<>();
        params.put("expect_platform", "android");
        params.put("expect_version", AppEnv.getVersionName());
        String url = HttpUtils.formatUrlByMethod(HttpConstant.Other.cloudControl, params);
        LogUtils.d(TAG, "doHttpNotCallback:url:" + url);
        ModelRequest request = new ModelRequest(1, url, new ResolveJsonListener(this, key));
        request.addPostParameter("module", key);
        LogUtils.d(TAG, "doHttpNotCallback:real_url:" + request.getUrl());
        HttpClient.addRequest(request);
    }

    /**
     * Same request as doHttpNotCallback, but the response goes to ForceResolveJsonListener.
     */
    private void doHttpWithCallback(String key) {
        Map<String, String> params = new HashMap<>();
        params.put("expect_platform", "android");
        params.put("expect_version", AppEnv.getVersionName());
        String url = HttpUtils.formatUrlByMethod(HttpConstant.Other.cloudControl, params);
        LogUtils.d(TAG, "doHttpWithCallback:url:" + url);
        ModelRequest request = new ModelRequest(1, url, new ForceResolveJsonListener(this, key));
        request.addPostParameter("module", key);
        HttpClient.addRequest(request);
        LogUtils.d(TAG, "doHttpWithCallback:real_url:" + request.getUrl());
    }

    /**
     * The event reaches every ControlDBInfo subscriber, including this manager's
     * onEventMainThread.
     */
    private void doCallBack(ControlDBInfo info) {
        if (null != info) {
            LogUtils.d(TAG, "callback 回调");
            EventBusManager.post(info);
        }
    }

    /**
     * Only keys named in KEY_LIST are read from the response, whatever was requested. Each parsed
     * entry is saved and, when notify is true, posted. A "cover" member is handled separately.
     * Top-level JSON that does not parse is caught and ignored.
     */
    final void resolveJson(String json, boolean notify) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (null == KEY_LIST || KEY_LIST.length < 1) {
            return;
        }
        ControlDBInfo info = null;
        try {
            JSONObject object = new JSONObject(json);
            for (String key : KEY_LIST) {
                if (!object.isNull(key)) {
                    info = resolveKeyValue(key, object.getString(key));
                    if (null != info) {
                        if (null != dbManager) {
                            dbManager.save(info);
                        }
                        if (notify) {
                            doCallBack(info);
                        }
                    }

                }
            }
            if (!object.isNull("cover")) {
                resolveCover(object.getString("cover"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects an object with both "value" and "expire"; if either is missing or null, or the JSON
     * does not parse, the result is null. An existing table entry is reused so holders of it see
     * the update, and a new entry is added to the table. savetime resets to now on every parse,
     * which restarts the expiry window.
     */
    private ControlDBInfo resolveKeyValue(String key, String json) {
        try {
            JSONObject object = null;
            object = new JSONObject(json);
            if (object.isNull("value") || object.isNull("expire")) {
                LogUtils.d(TAG, "parse \"" + key + "\" from \"" + json + "\" failed");
                return null;
            }

            String value = object.getString("value");
            long expire = object.getLong("expire");

            boolean isNew = false;
            ControlDBInfo info = null;
            if (null != hashTable) {
                info = hashTable.get(key);
            }
            if (null == info) {
                isNew = true;
                info = new ControlDBInfo();
            }
            info.key = key;
            // An empty value, or the literal text "null" in any letter case, is stored as an empty
            // string; other values are trimmed.
            if (!TextUtils.isEmpty(value) && !value.toLowerCase().equals("null")) {
                info.value = value.trim();
            } else {
                info.value = "";
            }

            info.savetime = System.currentTimeMillis();
            info.expiretime = expire;
            // Only "econ_owner_notice" is typed as a list entry; every other key is a plain
            // string.
            if (key.equals("econ_owner_notice")) {
                info.type = TYPE_ENTER_TO_LIST;
            } else {
                info.type = TYPE_STRING;
            }
            if (isNew && null != hashTable) {
                hashTable.put(info.key, info);
            }
            return info;
        } catch (Exception e) {
            LogUtils.d(TAG, "parse \"" + key + "\" from \"" + json + "\" failed");
        }
        return null;
    }

    /**
     * Created once with this manager and reattached to the downloader on every cover parse.
     */
    CoverDownloader.OnCoverReadyListener downloadListener = new CoverSaveCallback(this);

    /**
     * The cover's "value" is itself a JSON string with optional "image" and "url" members; the
     * string is kept as value and url as expand.
     */
    private void resolveCover(String json) {
        LogUtils.d(TAG, "resolveCover: " + json);
        try {
            JSONObject object = new JSONObject(json);
            if (object.isNull("value") || object.isNull("expire")) {
                LogUtils.d(TAG, "resolveCover from \"" + json + "\" failed");
                return;
            }

            String value = object.getString("value");
            long expire = object.getLong("expire");
            boolean isNew = false;
            ControlDBInfo info = null;
            if (null != hashTable) {
                info = hashTable.get("cover");
            }
            if (null == info) {
                isNew = true;
                info = new ControlDBInfo();
            }
            info.key = "cover";
            info.savetime = System.currentTimeMillis();
            info.expiretime = expire;
            info.type = TYPE_STRING;
            JSONObject obj = new JSONObject(value);
            String image = null;
            if (!obj.isNull("image")) {
                image = obj.getString("image");
            }
            String url = null;
            if (!obj.isNull("url")) {
                url = obj.getString("url");
            }
            // No image clears the stored value and expand, saves them, and deletes everything at
            // the cover path. If the value matches the existing entry and the cover file exists,
            // the entry is saved with refreshed timing and the method returns without downloading.
            if (TextUtils.isEmpty(image) || image.toLowerCase().equals("null")) {
                info.value = "";
                info.expand = "";
                if (null != dbManager) {
                    dbManager.save(info);
                }
                CoverDownloader.deleteRecursively(CoverDownloader.getCoverPath());
            } else if (!isNew && info.value.equals(value) && new File(CoverDownloader.getCoverPath()).exists()) {
                info.value = value.trim();
                if (null != dbManager) {
                    dbManager.save(info);
                }
                return;
            }
            info.value = value.trim();
            info.expand = url;
            if (isNew && null != hashTable) {
                hashTable.put(info.key, info);
            }
            // The downloader is created lazily and reused across cover updates; a download starts
            // only when an image is present.
            if (null == coverManager) {
                coverManager = new CoverDownloader();
            }
            coverManager.setListener(downloadListener);
            if (!TextUtils.isEmpty(image)) {
                image = image.trim();
                coverManager.download(image, info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the incoming fields into the cached entry for the same key, so the table keeps one
     * instance per key, and then saves that entry. An unknown key is saved as given but is not
     * added to the table.
     */
    final void updateInfo(ControlDBInfo info) {
        if (null != info && !TextUtils.isEmpty(info.key)) {
            ControlDBInfo dbInfo = hashTable.get(info.key);
            if (null != dbInfo) {
                dbInfo.copy(info);
                info = dbInfo;
            }
            if (null != dbManager) {
                dbManager.save(info);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ControlDBInfo info) {
        // Events with an empty value are ignored, so the previously stored preference stays in
        // place.
        if (null == info || TextUtils.isEmpty(info.key) || TextUtils.isEmpty(info.value)) {
            return;
        }
        LogUtils.d(TAG, "key:" + info.key + ", value:" + info.value);
        if (TextUtils.equals("not_use_hw_black_list_config", info.key)) {
            PreferenceManager.setString("not_use_hw_black_list_config", info.value);
        }
        if (TextUtils.equals("upload_s3_hosts", info.key)) {
            PreferenceManager.setString("upload_s3_hosts", info.value);
        }
        if (TextUtils.equals("watch_record_screen_video_config", info.key)) {
            PreferenceManager.setString("watch_record_screen_video_config", info.value);
        }
    }

    /**
     * Splits on "\n" and drops empty lines, and returns null for null or empty input; a "\r"
     * before a newline stays in the line. For example, "a\n\nb" gives [a, b].
     */
    public synchronized static ArrayList<String> doStringToList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        String[] array = json.split("\n");
        ArrayList<String> list = new ArrayList<>();
        for (String s : array) {
            if (!TextUtils.isEmpty(s)) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * Reads the named JSON array as strings. Returns null when either argument is empty, the key
     * is missing or null, or the JSON does not parse.
     */
    public synchronized static ArrayList<String> doStringToList(String json, String key) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            if (!object.isNull(key)) {
                JSONArray array = object.getJSONArray(key);
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
                return list;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns true only for the exact string "1"; "true", " 1" or null give false.
     */
    public synchronized static boolean resolveSwitch(String s) {
        if (!TextUtils.isEmpty(s) && "1".equals(s)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

}
