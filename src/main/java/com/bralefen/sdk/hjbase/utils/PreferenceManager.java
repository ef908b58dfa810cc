/*
 * Wraps the app's default SharedPreferences with typed getters and setters, small timestamp files
 * in private storage and assets, and readers for server-supplied config strings that fall back to
 * fixed defaults when a value is empty or malformed. setInt and setLong store numbers as decimal
 * strings, and getInt and getLong read the string form first, then try a native typed read. The
 * screen-recording settings come from one JSON preference that is parsed on first success and kept
 * in static fields, together with a black list and a cool-time map derived from it. After that
 * first success, later writes to that preference are not seen by these getters for the life of the
 * process.
 */
package com.bralefen.sdk.hjbase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SharedPreference
 */
public class PreferenceManager {
    public static final boolean DEBUG = false;

    public static final String KEY_NEW_COMER = "key_new_comer";

    // 礼物飘屏开关的key
    public static final String SETTING_GIFT_CAPTURE_SWITCH = "setting_gift_capture_switch";
    /**
     * Suffix added to file keys and asset names, so "config" reads or writes "config.timestamp".
     */
    private static final String TIMESTAMP_EXT = ".timestamp";

    /**
     * Reads the string form first because setInt stores strings. If the key holds a native int,
     * getString throws ClassCastException, so the catch retries with getInt, then falls back to
     * defaultValue. Example: stored "42" gives 42; stored "abc" fails Integer.valueOf and gives
     * defaultValue.
     */
    public static int getInt(String key, int defaultValue) {
        SharedPreferences preferences = getSharedPreferences();

        String s = null;
        try {
            s = preferences.getString(key, null);
        } catch (Exception e) {
            try {
                return preferences.getInt(key, defaultValue);
            } catch (Exception ex) {
                return defaultValue;
            }
        }
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Same string-first lookup as getInt. A missing key or a non-numeric string such as "12a"
     * returns defaultValue; the parse error is printed.
     */
    public static long getLong(String key, long defaultValue) {
        SharedPreferences preferences = getSharedPreferences();

        String s = null;
        try {
            s = preferences.getString(key, null);
        } catch (Exception e) {
            return preferences.getLong(key, defaultValue);
        }
        if (s == null) return defaultValue;
        try {
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Writes the decimal text, so 1500 is stored as "1500", which getLong parses back.
     */
    public static void setLong(String key, long value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        try {
            editor.putString(key, String.valueOf(value));
        } catch (Exception e) {
            editor.putLong(key, value);
        }

        // apply updates the in-memory store at once and writes to disk in the background, so a
        // read right after sees the new value.
        editor.apply();
    }

    public static void setInt(String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        try {
            editor.putString(key, String.valueOf(value));
        } catch (Exception e) {
            editor.putInt(key, value);
        }
        editor.apply();
    }

    /**
     * Reads a native boolean, with no string fallback, matching what setBoolean writes.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * A missing key yields "" rather than null, which is why callers test with TextUtils.isEmpty.
     */
    public static String getString(String key) {
        return getSharedPreferences().getString(key, "");
    }

    public static void setString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void clearItem(String key) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Every accessor in this class goes through this one default store of the application context
     * held by AppConfig.
     */
    public static SharedPreferences getSharedPreferences() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(AppConfig.getAppContext());
    }

    /**
     * MODE_PRIVATE replaces any earlier content, and the value is written as plain decimal text
     * with no newline. IO errors are printed and swallowed, so the caller gets no signal of
     * failure.
     */
    public static void setFileTimestamp(String file_key, long timestamp) {
        FileOutputStream fos = null;
        DataOutputStream stream = null;
        try {
            fos = AppConfig.getAppContext().openFileOutput(file_key + TIMESTAMP_EXT, Context.MODE_PRIVATE);
            stream = new DataOutputStream(fos);
            stream.writeBytes(String.valueOf(timestamp));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closes the wrapping stream first, then the file stream it wraps.
                if (stream != null) stream.close();
                if (fos != null) fos.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 when the file cannot be opened, for example before any setFileTimestamp call for
     * this key.
     */
    public static long getFileTimestamp(String file_key) {
        FileInputStream stream = null;
        try {
            stream = AppConfig.getAppContext().openFileInput(file_key + TIMESTAMP_EXT);
        } catch (Exception e) {
        }
        if (stream != null) {
            return getTimestampFromStream(stream);
        }
        return 0;
    }

    /**
     * Same as getFileTimestamp but reads a file packaged in the app's assets; a missing asset
     * yields 0.
     */
    public static long getBundleTimestamp(Context context, String assetName) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open(assetName + TIMESTAMP_EXT);
        } catch (Exception e) {
        }
        if (stream != null) {
            return getTimestampFromStream(stream);
        }
        return 0;
    }

    /**
     * Parses the first line as a long. An empty file makes readLine return null, parseLong then
     * throws, and the result stays 0; text like "abc" also gives 0. The streams are closed in
     * every case, so callers must not reuse them.
     */
    private static long getTimestampFromStream(InputStream stream) {
        long timestamp = 0;
        DataInputStream inputStream = null;
        try {
            inputStream = new DataInputStream(stream);
            timestamp = Long.parseLong(inputStream.readLine());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (stream != null) stream.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return timestamp;
    }

    /**
     * Falls back to a built-in label when the config value is missing or empty.
     */
    public static String getNewMoneyName() {
        String moneyName = getString("new_money_name_config");
        if (TextUtils.isEmpty(moneyName)) {
            moneyName = "花椒币";
        }

        return moneyName;
    }
    
    /**
     * A missing or non-numeric value yields 0; a parse failure is only logged. Example: "800"
     * gives 800, "8s" gives 0.
     */
    public static int getLiveGiftAnimationDuration() {
        int duration = 0;

        String key = "live_gift_animation_durtion_config";

        String valueStr = getString(key);

        if (!TextUtils.isEmpty(valueStr)) {
            try {
                duration = Integer.parseInt(valueStr);
            } catch (NumberFormatException e) {
                LogUtils.printStackTrace(e);
            }
        }

        return duration;
    }

    /**
     * Same parsing and 0 fallback as the method above, each with its own key.
     */
    public static int getLiveGiftAnimationDuration1() {
        int duration = 0;

        String key = "gift_animation_durtion_config_1";

        String valueStr = getString(key);

        if (!TextUtils.isEmpty(valueStr)) {
            try {
                duration = Integer.parseInt(valueStr);
            } catch (NumberFormatException e) {
                LogUtils.printStackTrace(e);
            }
        }

        return duration;
    }

    public static int getLiveGiftAnimationDuration2() {
        int duration = 0;

        String key = "gift_animation_durtion_config_2";

        String valueStr = getString(key);

        if (!TextUtils.isEmpty(valueStr)) {
            try {
                duration = Integer.parseInt(valueStr);
            } catch (NumberFormatException e) {
                LogUtils.printStackTrace(e);
            }
        }

        return duration;
    }

    public static int getLiveGiftAnimationDuration3() {
        int duration = 0;

        String key = "gift_animation_durtion_config_3";

        String valueStr = getString(key);

        if (!TextUtils.isEmpty(valueStr)) {
            try {
                duration = Integer.parseInt(valueStr);
            } catch (NumberFormatException e) {
                LogUtils.printStackTrace(e);
            }
        }

        return duration;
    }

    /**
     * 获取某配置key的状态
     */
    public static boolean getConfigState(String key) {
        // Defaults to open. A numeric value is open only when it equals 1, so "0" or "2" close it,
        // while a non-numeric value such as "on" and an empty value both leave it open.
        boolean isOpen = true;
        String configValue = getString(key);
        if (!TextUtils.isEmpty(configValue)) {
            try {
                int isOpenInt = Integer.parseInt(configValue);
                if (isOpenInt == 1) {
                    isOpen = true;
                } else {
                    isOpen = false;
                }
            } catch (Exception e) {
                isOpen = true;
            }
        }

        return isOpen;
    }

    public static boolean getIsNewComer() {
        // Native boolean that is false until setIsNewComer stores true.
        return getBoolean(KEY_NEW_COMER, false);
    }

    public static void setIsNewComer(boolean isFirst) {
        setBoolean(KEY_NEW_COMER, isFirst);
    }

    /**
     * Like the other text getters below, returns a built-in string when the config is empty.
     */
    public static String getMiniCardSignature() {
        String signature = getString("user_default_signature_config");
        if (TextUtils.isEmpty(signature)) {
            signature = "这个人太忙，忘记签名了";
        }

        return signature;
    }

    public static String getHostRankTitle() {
        String string = getString("host_rank_title_config");
        if (TextUtils.isEmpty(string)) {
            string = "粉丝贡献";
        }

        return string;
    }

    public static String getLevel30To39ComingText() {
        String string = getString("privilege_30_39_coming_text_config");
        if (TextUtils.isEmpty(string)) {
            string = "Duang！";
        }

        return string;
    }

    public static String getLevel40To79ComingText() {
        String string = getString("privilege_40_79_coming_text_config");
        if (TextUtils.isEmpty(string)) {
            string = "前方高能预警！";
        }

        return string;
    }

    public static String getLevel80ToMaxComingText() {
        String string = getString("privilege_80_max_coming_text_config");
        if (TextUtils.isEmpty(string)) {
            string = "天了噜！";
        }

        return string;
    }

    /**
     * Key is the prefix plus the id, so taskId 7 reads "TaskId_7"; an unset key gives "".
     */
    public static String getTaskTicketByTaskId(int taskId) {
        String key = "TaskId_" + taskId;
        return getString(key);
    }

    public static void setTaskTicketByTaskId(int taskId, String ticket) {
        String key = "TaskId_" + taskId;
        setString(key, ticket);
    }

    /**
     * The stored start time is read with getLong, so a missing key counts as 0. The comparison is
     * strict: with start 1000, serverTime 1000 returns false and 1001 returns true.
     */
    public static boolean isCanExecTaskByTaskId(int taskId, long serverTime) {
        String key = "TaskId_" + taskId;
        long startTime = getLong(key, 0);
        return serverTime > startTime;
    }

    /**
     * Stored as a decimal string through setLong, matching the read in isCanExecTaskByTaskId.
     */
    public static void setNextStartTimeByTaskId(int taskId, long nextStartTime) {
        String key = "TaskId_" + taskId;
        setLong(key, nextStartTime);
    }

    /**
     * Default is 512 * 1000 = 512000, used both when the value is empty and when it fails to
     * parse.
     */
    public static int getMediaSettingAvgBitrate() {
        String key = "media_setting_avg_bitrate_config";
        String bitrate_str = getString(key);
        if (TextUtils.isEmpty(bitrate_str)) {
            return 512 * 1000;
        }
        int bitrate = 0;
        try {
            bitrate = Integer.parseInt(bitrate_str);
        } catch (Exception e) {
            bitrate = 512 * 1000;
        }

        return bitrate;
    }

    /**
     * Default is 600 * 1024 = 614400, used when the value is empty or unparsable.
     */
    public static int getMediaSettingMaxBitrate() {
        String key = "media_setting_max_bitrate_config";
        String bitrate_str = getString(key);
        if (TextUtils.isEmpty(bitrate_str)) {
            return 600 * 1024;
        }
        int bitrate = 0;
        try {
            bitrate = Integer.parseInt(bitrate_str);
        } catch (Exception e) {
            bitrate = 600 * 1024;
        }

        return bitrate;
    }

    /**
     * Falls back to 5 both for an empty value and for one that fails to parse.
     */
    public static int getChatWhoComingMergeValue() {
        String key = "chat_who_coming_merge_value_config";
        String mergeValue_str = getString(key);
        if (TextUtils.isEmpty(mergeValue_str)) {
            return 5;
        }
        int mergeValue = 5;
        try {
            mergeValue = Integer.parseInt(mergeValue_str);
        } catch (Exception e) {
            mergeValue = 5;
        }

        return mergeValue;
    }

    /**
     * Stored as a native boolean under a fixed key and read back by GetHWException with default
     * false.
     */
    public static void SetHWException(boolean isException) {
        setBoolean("hw_exception", isException);
    }

    /**
     * 是否硬转异常
     */
    public static boolean GetHWException() {
        return getBoolean("hw_exception", false);
    }

    /**
     * 使用360人脸开关，配置为"0"时关闭
     */
    public static boolean getUseQihooFaceSwitch() {
        // Only the exact string "0" turns the switch off; an empty or missing value, or " 0" with
        // a space, leaves it on.
        String valueStr = getString("use_qihoo_face_switch_config");
        return !TextUtils.equals(valueStr, "0");
    }

    /**
     * 获取不使用硬转的黑名单
     */
    public static String getNotUseHWBlackList() {
        // Returns the raw config string, or "" when unset; any parsing is left to the caller.
        return getString("not_use_hw_black_list_config");
    }

    /****观看录屏相关配置****/
    private static JSONObject watchRecordScreenVideoConfig;
    /**
     * Built from the cached JSON on first use and kept for the process lifetime; it is never
     * rebuilt.
     */
    private static List<String> watchRecordScreenVideoBlackList;
    /**
     * Maps a device model name, or "All", to two ints; filled once like the black list.
     */
    private static Map<String, int[]> watchRecordScreenVideoCoolTimeConfig;

    /**
     * Parses the JSON only while nothing is cached. An empty or invalid value returns false
     * without caching, so the next call tries again; a successful parse is kept and the preference
     * is not read again.
     */
    private static boolean ensureWatchRecordScreenVideoConfig() {
        if (watchRecordScreenVideoConfig != null) {
            return true;
        }

        String key = "watch_record_screen_video_config";
        String configJson = getString(key);
        if (TextUtils.isEmpty(configJson)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(configJson);
            watchRecordScreenVideoConfig = jsonObject;
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean getWatchRecordScreenVideoOpen() {
        if (ensureWatchRecordScreenVideoConfig()) {
            // optInt falls back to 1 when "open" is absent or not a number, so only a value other
            // than 1 turns it off.
            int open = watchRecordScreenVideoConfig.optInt("open", 1);
            return open == 1;
        }
        return true;
    }

    public static int getWatchRecordScreenVideoMinTime() {
        if (ensureWatchRecordScreenVideoConfig()) {
            // This and the next three getters return the same default whether the JSON is
            // unavailable or just lacks the key, e.g. 5 here.
            return watchRecordScreenVideoConfig.optInt("record_min_time", 5);
        }
        return 5;
    }

    public static int getWatchRecordScreenVideoMaxTime() {
        if (ensureWatchRecordScreenVideoConfig()) {
            return watchRecordScreenVideoConfig.optInt("record_max_time", 60);
        }
        return 60;
    }

    public static int getWatchRecordScreenVideoWidth() {
        if (ensureWatchRecordScreenVideoConfig()) {
            return watchRecordScreenVideoConfig.optInt("record_width", 480);
        }
        return 480;
    }

    public static int getWatchRecordScreenVideoFrameRate() {
        if (ensureWatchRecordScreenVideoConfig()) {
            return watchRecordScreenVideoConfig.optInt("record_frame_rate", 15);
        }
        return 15;
    }

    /**
     * The "black_list" field is a semicolon-separated list matched as substrings of Build.MODEL.
     * Example: "Mi 5; SM-G9" gives ["Mi 5", "SM-G9"], and model "SM-G9300" matches.
     */
    public static boolean isInWatchRecordScreenVideoBlackList() {
        if (ensureWatchRecordScreenVideoConfig()) {
            // The list is built on the first call only; later calls reuse it.
            if (watchRecordScreenVideoBlackList == null) {
                watchRecordScreenVideoBlackList = new ArrayList<>();
                String black_list_str = watchRecordScreenVideoConfig.optString("black_list");
                String[] black_list_strs = black_list_str.split(";");
                if (black_list_strs.length > 0) {
                    for (String black_list_strs_item : black_list_strs) {
                        if (!TextUtils.isEmpty(black_list_strs_item)) {
                            watchRecordScreenVideoBlackList.add(black_list_strs_item.trim());
                        }
                    }
                }
            }
            for (String black_list_item : watchRecordScreenVideoBlackList) {
                if (Build.MODEL.contains(black_list_item)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The "cool_time" field has the form "model:a,b;model:a,b", e.g. "All:2,3;Pixel 4:5,10" maps
     * "All" to [2,3] and "Pixel 4" to [5,10]. An entry without exactly one colon and two
     * comma-separated parts is skipped, and a non-numeric part is dropped by the caught exception.
     */
    public static int[] getWatchRecordScreenVideoCoolTimeConfig() {
        int[] default_cool_time = new int[]{1, 1};

        if (ensureWatchRecordScreenVideoConfig()) {
            if (watchRecordScreenVideoCoolTimeConfig == null) {
                watchRecordScreenVideoCoolTimeConfig = new HashMap<>();
                String cool_time_str = watchRecordScreenVideoConfig.optString("cool_time");
                String[] cool_time_strs = cool_time_str.split(";");
                if (cool_time_strs.length > 0) {
                    for (String cool_time_str_item : cool_time_strs) {
                        try {
                            if (!TextUtils.isEmpty(cool_time_str_item)) {
                                String[] cool_time_str_items = cool_time_str_item.split(":");
                                if (cool_time_str_items.length == 2 && !TextUtils.isEmpty(cool_time_str_items[0]) && !TextUtils.isEmpty(cool_time_str_items[1])) {
                                    String brand = cool_time_str_items[0].trim();
                                    String int_str = cool_time_str_items[1].trim();
                                    String[] int_strs = int_str.split(",");
                                    if (int_strs.length == 2 && !TextUtils.isEmpty(int_strs[0]) && !TextUtils.isEmpty(int_strs[1])) {
                                        int[] cool_times = new int[2];
                                        cool_times[0] = Integer.valueOf(int_strs[0].trim());
                                        cool_times[1] = Integer.valueOf(int_strs[1].trim());
                                        // A repeated model name overwrites the earlier entry, so
                                        // the last one in the string wins.
                                        watchRecordScreenVideoCoolTimeConfig.put(brand, cool_times);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

            // Looks up the exact model name, unlike the substring match of the black list, then
            // falls back to the "All" entry. The array returned from the map is the cached one, so
            // a caller that changes it changes later results.
            int[] current_cool_time = watchRecordScreenVideoCoolTimeConfig.get(Build.MODEL);
            if (current_cool_time == null) {
                current_cool_time = watchRecordScreenVideoCoolTimeConfig.get("All");
            }
            //这里一定要为null才取默认的
            if (current_cool_time == null) {
                // Only when neither entry exists does the device get a new {1, 1} array.
                current_cool_time = default_cool_time;
            }
            return current_cool_time;
        }

        return default_cool_time;
    }

    /**
     * 判断边框的最小等级值，固定为8级
     */
    public static int getGoldBorderMinBadgeLevelNum() {
        return 8;
    }

    /**
     * Fixed result; no preference is read, like the constant getters around it.
     */
    public static boolean getNewLevelIconSwitch() {
        return true;
    }

    public static boolean getPrivilegeSwitch() {
        return false;
    }
}
