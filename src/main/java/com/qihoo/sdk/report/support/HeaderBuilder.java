/*
 * Builds and caches the JSON header for report packages, keeping two copies per appKey. One,
 * stored under the appKey, is filtered by the FieldSwitch from GlobalConfig.getLimitFlags; the
 * other, under appKey + "_all", keeps every field. createHeader gathers device, app, network,
 * session, location and config data. getOrCreateHeader creates missing copies lazily, and on every
 * fetch refills m1, assigns a new ti and, unless isRefresh is set, a new ct. putHeaderField,
 * putCachedField, putExtraTag and putTags edit cached copies in place, applying the tag and uid
 * switches to the filtered copy. The cache is a static HashMap shared by all callers.
 */
package com.qihoo.sdk.report.support;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qihoo.sdk.qhdeviceid.QHDevice;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.SdkInfo;
import com.qihoo.sdk.report.common.FieldSwitch;
import com.qihoo.sdk.report.location.LocationInfo;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据包包头构造辅助类
 *
 */
public class HeaderBuilder {
    // 按appKey缓存的header，带"_all"后缀的为不经过字段过滤的header
    public static HashMap<String, JSONObject> headerCache = new HashMap<String, JSONObject>();

    public static void putHeaderField(Context context,String appKey, String key, Object obj) {
        try {
            // 如果没有对应key的json则直接返回
            if (!headerCache.containsKey(appKey)) {
                // Only updates headers that already exist; it never creates the first filtered
                // copy.
                return;
            }
            // 添加到全部日志key的内存缓存
            JsonUtil.putField(getHeader(context, appKey, true), key, obj);

            // These are the same switch indices createHeader uses: 8 for tag and 6 for u. When a
            // switch is off, null goes into the filtered copy while the "_all" copy keeps the real
            // value.
            if (key.equals("tag") || key.equals("u")) {
                FieldSwitch limitFlags = GlobalConfig.getLimitFlags(context);
                if ((key.equals("tag") && !limitFlags.isEnabled(8))
                        || (key.equals("u") && !limitFlags.isEnabled(6)))
                    obj = null;
            }
            // 添加到缓存
            JsonUtil.putField(getHeader(context, appKey, false), key, obj);
        }
        catch (OutOfMemoryError e) {
            ReportUtils.logError("Header", "", e);
        }
        catch (InternalError e) {
            ReportUtils.logError("Header", "", e);
        }
        catch (StackOverflowError e) {
            ReportUtils.logError("Header", "", e);
        }
        catch (Exception e) {
            ReportUtils.logError("Header", "", e);
        }
    }

    public static void putCachedField(String appKey, String key, Object obj) {
        try {
            // Edits whichever cache entry the key names, either an appKey or getAllKey(appKey),
            // without creating one and without applying field switches.
            JsonUtil.putOptField(headerCache.get(appKey), key, obj);
        }
        catch (OutOfMemoryError e) {
            ReportUtils.logError("Header", "", e);
        }
        catch (InternalError e) {
            ReportUtils.logError("Header", "", e);
        }
        catch (StackOverflowError e) {
            ReportUtils.logError("Header", "", e);
        }
        catch (Exception e) {
            ReportUtils.logError("Header", "", e);
        }
    }

    public static String getAllKey(String appKey) {
        // For example, "abc" becomes "abc_all".
        return appKey + "_all";
    }

    /**
     * 获取本地缓存HEADER对象，不更新其中的ct
     * @param context
     * @param appKey
     * @param isAllFlag
     *            TRUE-获取没有过滤策略的信息
     * @return
     */
    public static JSONObject getHeader(Context context, String appKey,
                                        boolean isAllFlag) {
        // Passes isRefresh true, so ct keeps the value it had when the header was created, while
        // ti still changes.
        return getOrCreateHeader(context, appKey, isAllFlag, true);
    }

    /**
     * 获取本地缓存HEADER对象，缓存中没有时创建
     *
     * @param context
     * @param appKey
     * @param isAllFlag,
     *          TRUE-获取没有过滤策略的信息
     * @param isRefresh
     *          FALSE-同时更新ct
     * @return
     */
    public static JSONObject getOrCreateHeader(Context context,
                                                String appKey, boolean isAllFlag, boolean isRefresh) {
        // Returns null for a null context or appKey, so callers that dereference the result need
        // both.
        if (context == null || appKey == null)
            return null;

        String allcacheKey = getAllKey(appKey);

        // 检查缓存中是否已经存在Header
        if (!headerCache.containsKey(appKey)) {
            // Each copy is built on first need. initHeader stores only the filtered copy, so the
            // "_all" copy first appears here.
            JSONObject header = createHeader(context, appKey, false);
            headerCache.put(appKey, header);
        }

        if (!headerCache.containsKey(allcacheKey)) {
            JSONObject cacheHeader = createHeader(context, appKey, true);
            headerCache.put(allcacheKey, cacheHeader);
        }

        JSONObject cacheHeader = isAllFlag ? headerCache.get(allcacheKey)
                : headerCache.get(appKey);

        // This runs on every fetch, not only at creation, so each caller sees a new ti.
        fillHeaderDefaults(context, cacheHeader, isRefresh);


        return cacheHeader;
    }

    /*
     * 拷贝时间系列标记
     */
    public static void copyTimeFields(JSONObject targetObj, JSONObject sourceObj) {
        if (targetObj == null || sourceObj == null) {
            return;
        }

        try {
            // Copies ct and ti only when the source has them; a JSONException is printed and
            // leaves the target partly copied.
            if (sourceObj.has("ct")) {
                targetObj.put("ct", sourceObj.getLong("ct"));
            }

            if (sourceObj.has("ti")) {
                targetObj.put("ti", sourceObj.getString("ti"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 补全m1，生成新的TimeIndex，isRefresh为false时同时更新CreateTime
     */
    public static void fillHeaderDefaults(Context context, JSONObject cacheHeader, boolean isRefresh) {
        if(cacheHeader == null) return;
        try {
            String m1 = null;
            if (cacheHeader.has("m1"))
                m1 = cacheHeader.getString("m1");

            // m1 is fetched again when it is absent or empty, so a header created before the id
            // was available picks it up later.
            if (m1 == null || m1.equals("")) {
                m1 = QHDevice.getDeviceId(context, QHDevice.DataType.IMEI);
                cacheHeader.put("m1", m1);
            }

            cacheHeader.put("ti", ReportUtils.generateUniqueId());
            // With isRefresh false, ct is stamped with the current time.
            if (!isRefresh) {
                cacheHeader.put("ct", System.currentTimeMillis());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用程序启动的时候进行HEADER的初始化
     * @param context
     * @return
     */
    public static void initHeader(Context context) {
        // Replaces the filtered copy with a new one every time, leaving any "_all" copy as it was.
        final String appKey = ReportUtils.getAppKey(context);
        if (appKey == null)
            return;

        JSONObject header = createHeader(context, appKey, false);
        headerCache.put(appKey, header);
    }

    /**
     * 构造header对象
     * @param context
     * @return
     */
    public static JSONObject createHeader(Context context, String appKey, boolean isAllFlag) {
        JSONObject headerObj = new JSONObject();

        if (context == null) {
            ReportUtils.logErrorMessage("Header", "createHeader时context对象为空");
            // With no context, it returns an empty object rather than null.
            return headerObj;
        }

        try {
            // Application上下文
            GlobalConfig.setAppContext(context);
            context = context.getApplicationContext();

            String operator = "";
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            FieldSwitch limitFlags = GlobalConfig.getLimitFlags(context);
            if(limitFlags == null) {
                JsonUtil.putOptField(headerObj, "limit", "isnull");
            }

            String imei = ReportUtils.getImeiBlocking(context);

            // operator is null when there is no telephony service, and stays "" if getSimOperator
            // throws.
            if (tm == null) {
                operator = null;
            } else {
                try {
                    operator = tm.getSimOperator();
                } catch (Exception e) {
                }
            }


            // Each optional field is added when its switch is on or isAllFlag is set. The switches
            // are 0 mo, 7 ma, 9 im, 13 cp, 3 bo, 1 op, 2 co, 5 mf, 4 br, 10 la, 8 tag and tags, 6
            // u, and 18 bid.
            if (isEnabled(limitFlags, 0)
                    || isAllFlag) {
                JsonUtil.putField(headerObj, "mo", Build.MODEL);
            }

            JsonUtil.putField(headerObj, "vc", ReportUtils.getVersionCode(context));

            if (isEnabled(limitFlags, 7)
                    || isAllFlag) {
                try {
                    // If reading the wifi connection throws, ma is left out and the rest of the
                    // header is still built.
                    JsonUtil.putField(headerObj, "ma",
                            wifiManager.getConnectionInfo().getMacAddress());
                } catch (Exception e) {
                }
            }

            JsonUtil.putField(headerObj, "sv", "2.4.2s");
            // ti and ct set here are replaced by fillHeaderDefaults on later fetches.
            headerObj.put("ti", ReportUtils.generateUniqueId());
            headerObj.put("os", "android");
            headerObj.put("sc", dm.widthPixels + "x" + dm.heightPixels);
            headerObj.put("ov", ReportUtils.getOsVersion(context));
            if (isEnabled(limitFlags, 9)
                    || isAllFlag)
                headerObj.put("im", imei);
            headerObj.put("m1", QHDevice.getDeviceId(context, QHDevice.DataType.IMEI));
            String  om2 = QHDevice.getDeviceId(context, QHDevice.DataType.M2);
            // Each of the om2, aid, sid and mid ids is added only when it is non-empty.
            if (!om2.equals(""))
                JsonUtil.putOptField(headerObj, "om2", om2);

            String aid =QHDevice.getDeviceId(context, QHDevice.DataType.AndroidID);
            if (!aid.equals(""))
                JsonUtil.putOptField(headerObj, "aid", aid);

            String sid =QHDevice.getDeviceId(context, QHDevice.DataType.SerialNo);
            if (!sid.equals(""))
                JsonUtil.putOptField(headerObj, "sid", sid);

            String mid =QHDevice.getDeviceId(context, QHDevice.DataType.MAC);
            if (!mid.equals(""))
                JsonUtil.putOptField(headerObj, "mid", mid);

            if (isEnabled(limitFlags, 13)
                    || isAllFlag) {
                headerObj.put("cp", ReportUtils.getCpuInfo());
            }

            headerObj.put("m2", ReportUtils.buildDeviceId(context, imei));

            // sn starts at 0, and ls and ts come from the stored session counters.
            headerObj.put("sn", 0);
            headerObj.put("ls", StorageUtil.getLong(context, "TotalSession", 0L));
            headerObj.put("ts", StorageUtil.getLong(context, "TodaySession", 0L));
            if (isEnabled(limitFlags, 3) || isAllFlag) {
                headerObj.put("bo", Build.BOARD);
            }
            headerObj.put("ct", System.currentTimeMillis());
            if (isEnabled(limitFlags, 1)
                    || isAllFlag)
                headerObj.put("op", ReportUtils.toCarrierName(operator));
            if (isEnabled(limitFlags, 2)
                    || isAllFlag) {
                headerObj.put("co", Locale.getDefault().getCountry());
            }
            headerObj.put("n", ReportUtils.getAppName(context));

            headerObj.put("ne", ReportUtils.getRawNetworkType(context));

            if (isEnabled(limitFlags, 5)
                    || isAllFlag) {
                headerObj.put("mf", Build.MANUFACTURER);
            }

            if (isEnabled(limitFlags, 4)
                    || isAllFlag) {
                headerObj.put("br", Build.BRAND);
            }
            if (isEnabled(limitFlags, 10)
                    || isAllFlag) {
                headerObj.put("la", Locale.getDefault().getLanguage());
            }

            headerObj.put("ch", ReportUtils.getChannel(context));
            headerObj.put("pa", context.getPackageName());
            headerObj.put("k", appKey);

            if (isEnabled(limitFlags, 8)
                    || isAllFlag) {
                headerObj.put("tag", StorageUtil.getString(context, "tag", null));
                putTags(context, headerObj);
            }
            if (isEnabled(limitFlags, 6)
                    || isAllFlag) {
                headerObj.put("u", StorageUtil.getString(context, "uid", null));
            }
            if (isEnabled(limitFlags, 18) || isAllFlag) {
                JsonUtil.putOptField(headerObj, "bid", ReportUtils.getWifiBssid(context));
            }
            // vn takes GlobalConfig.getDeviceId, which loadConfig fills from the version name, and
            // lv takes the stored last version.
            headerObj.put("vn", GlobalConfig.getDeviceId());
            headerObj.put("lv", GlobalConfig.getLastVersion());
            // Location needs both switch 14 and switch 15, and isAllFlag does not override this. A
            // QHConfig pair is used as is; if either value is null, both come from the last
            // location. lt and lo are written only when both are non-null.
            if (isEnabled(limitFlags, 14)
                    && isEnabled(limitFlags, 15)) {
                String lat = QHConfig.getLatitude();
                String lon = QHConfig.getLongitude();
                if (lat == null || lon == null) {
                    LocationInfo lastLocation = ReportUtils
                            .getLastLocation(context);
                    if (lastLocation != null) {
                        lat = lastLocation.latitude;
                        lon = lastLocation.longitude;
                    }
                }
                if (lat != null && lon != null) {
                    headerObj.put("lt", lat);
                    headerObj.put("lo", lon);
                }
            }

            // 增加时区信息
            JsonUtil.putOptField(headerObj, "tz", GlobalConfig.getTimeZoneOffsetHours());

            JsonUtil.putOptField(headerObj, "p",SdkInfo.sdkPlatform);

            JsonUtil.putOptField(headerObj, "abt", StorageUtil.getString(GlobalConfig.getAppContext(), "AbTestCase", null));
            JsonUtil.putOptField(headerObj, "ab", StorageUtil.getString(GlobalConfig.getAppContext(), "AbTestTag", null));

            // Feedback bit 4 adds the app list hash and bit 1 adds the generated id from
            // loadOrCreateDeviceId.
            if (ReportUtils.isBitSet(GlobalConfig.getFeedback(context), 4))
                JsonUtil.putOptField(headerObj, "al", GlobalConfig.getAppListHash());

            if (ReportUtils.isBitSet(GlobalConfig.getFeedback(context), 1))
                JsonUtil.putOptField(headerObj, "sf", GlobalConfig.loadOrCreateDeviceId(context));
        }
        catch (Exception ex) {
            // On an exception the partly filled header is still returned and cached by callers;
            // the error is sent through onError only when feedback bit 2 is set.
            if (ReportUtils.isBitSet(GlobalConfig.getFeedback(context), 2)) {
                QHStatAgent.onError(context, ReportUtils.stackTraceToString(ex), "dcsdk");
            }
            ReportUtils.logError("Header", "", ex);
            return headerObj;
        }

        return headerObj;
    }

    /**
     * 是否从服务中启动该数据
     * @param flag
     */
    public static void setServiceFlag(Context context,boolean flag) {
        // Edits the filtered copy for the current app key; through getHeader it also gives that
        // copy a new ti. The "_all" copy is left unchanged.
        JSONObject headerObj = getHeader(context, ReportUtils.getAppKey(context), false);
        if (flag) {
            JsonUtil.putOptField(headerObj, "se", "1");
            if (QHStatAgent.isLoggingEnabled()) {
                ReportUtils.logDebug("ServiceData", "数据从服务中生成：\n" + headerObj.toString());
            }
        }
        else {
            JsonUtil.putOptField(headerObj, "se", null);
            if (QHStatAgent.isLoggingEnabled()) {
                ReportUtils.logDebug("ServiceData", "数据不是从服务中生成：\n" + headerObj.toString());
            }
        }
    }

    public static String getTagKey(int index) {
        // Tags are numbered from 1, so index 0 maps to "tag1".
        return "tag" + (index + 1);
    }

    public static void putExtraTag(Context context,String value, QHStatAgent.ExtraTagIndex index, JSONObject headerObj) {
        String key = getTagKey(index.ordinal());
        //更新缓存的header信息

        String appKey = ReportUtils.getAppKey(context);
        // The "_all" copy always receives the tag, the filtered copy only when switch 8 is on, and
        // headerObj, when given, receives it directly.
        putCachedField(getAllKey(appKey), key, value);
        if (isEnabled(GlobalConfig.getLimitFlags(context), 8)) {
            putCachedField(appKey, key, value);
        }
        if (headerObj != null) {
            JsonUtil.putOptField(headerObj, key, value);
        }

    }

    private static boolean isEnabled(FieldSwitch limitFlags, int index) {
        // A null FieldSwitch counts as every field being off.
        return limitFlags != null && limitFlags.isEnabled(index);
    }

    public static void putTags(Context context, JSONObject headerObj) {
        String[] values = StorageUtil.getExtraTags(context);
        if (values != null && values.length > 0) {
            for (int i = 0; i < values.length; i++) {
                String key = getTagKey(i);
                String value = values[i];
                // Writes into whatever entry is cached under the app key at call time; during
                // createHeader that is not the object being built, which receives the value
                // through headerObj instead.
                putCachedField(ReportUtils.getAppKey(context),key, value);
                if (headerObj != null) {
                    JsonUtil.putOptField(headerObj, key, value);
                }
            }
        }
    }
}
