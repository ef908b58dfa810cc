/*
 * Holds process-wide settings that shape reporting, most kept in a static field with a default and
 * mirrored into PreferenceStore under a fixed key. loadConfig must run first: it migrates an old
 * cache file once, pulls stored values back into the fields, and clamps the backup limit when
 * available memory is low. Setters write both the field and the store so later reads agree. Some
 * getters re-read the store on every call with the field as fallback, while getFeedback,
 * getConfigInterval and the getCached methods return only the field. The class also resolves lock
 * and cache paths, per-package time factors, sampling draws and a persisted generated id.
 */
package com.qihoo.sdk.report.support;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.common.FieldSwitch;

import java.io.File;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 封装一些对数据上报行为有影响的配置项，这些配置项缓存在本地
 *
 */
public class GlobalConfig {
    /**
     * Set by setAppContext, which HeaderBuilder.createHeader calls; getDeviceId reads it when
     * deviceId is still empty, so that path needs a context set beforehand.
     */
    private static Context appContext;

    public static String reportUrl = "http://p.stat.example/pstat/plog.php";
    public static String updateUrl = "http://p.stat.example/update/update.php";
    public static String functionGifUrl = "http://f.stat.example/msl/sdk/function.gif";
    public static String updateGifUrl = "http://f.stat.example/update/update.gif";
    public static String akUrl = "http://sdk.stat.example/ak/";
    public static String persistencePath = "vendor/sdk/persistence/";

    /**
     * Filled by loadConfig from the "LastVersion" key, with the current deviceId value as the
     * fallback.
     */
    private static String lastVersion = "";
    public static int mode = 0;

    private static String deviceId = "";
    private static String extraInfo = "";
    private static String lockDir = "";
    private static String cacheDir = "";
    private static long continueSessionMillis = 30000;
    /**
     * 5 * 1024 = 5120; loadConfig replaces it with the stored "PackageMaxSize" when one exists.
     */
    private static long packageMaxSize = 5 * 1024;
    private static long reportProtocol = 1;
    private static long feedback = 16L;
    private static long maxExceptionCount = 100;
    private static long reportTimerMaxTime = 30;
    private static String appListHash;

    /**
     * 2 * 1024 * 1024 = 2097152; loadConfig lowers it to 102400 when available memory is under 100
     * MB.
     */
    private static long maxBackupSize = 1024 * 1024 * 2;            // 备份的最大大小
    /**
     * 50 * 1024 * 1024 = 52428800.
     */
    private static long minStorageSize = 1024 * 1024 * 50;          // 最小存储空间
    private static long configInterval = 24L;                       // 配置抓取间隔
    /**
     * 8 * 60 * 60 = 28800.
     */
    private static long backgroundInterval = 8 * 60 * 60L;
    private static long reportToSleepTimes = 1;
    /**
     * Default bit set for FieldSwitch, used whenever no "LimitItems" value is stored.
     */
    private static long limitItems = 1777015;                       // 字段采集开关
    /**
     * Maps a tag to an interval. Interval tags are a network prefix (G2, G3, G4, W) plus a
     * DataUploadLevel name, for example "G3L5". The map is filled by loadUploadIntervals, the
     * interval setters and setCounter, and it is the fallback when the store has no value.
     */
    private static HashMap<String, Long> uploadIntervals = new HashMap<String, Long>();
    /**
     * Replaced by setLimitItems; getLimitFlags does not return this field but builds a new
     * FieldSwitch from the stored value.
     */
    private static FieldSwitch limitFlags = new FieldSwitch(limitItems);

    public static void setAppContext(Context context) {
        // Keeps the application context rather than the caller's, so the reference does not tie up
        // an Activity; context must not be null.
        appContext = context.getApplicationContext();
    }

    /**
     * 加载配置信息
     * @param context
     */
    public static void loadConfig(Context context) {
        // Runs once per appkey, guarded by a stored flag, so cache files from the old naming are
        // moved before readTimes looks them up.
        migrateCache(context, ReportUtils.getAppKey(context));

        // The "?" check keeps repeated loadConfig calls from appending the query twice. For
        // example, ".../update.php" becomes ".../update.php?p=<appkey>" on the first call only.
        if(!updateUrl.contains("?")) {
            updateUrl = updateUrl + "?p=" + ReportUtils.getAppKey(context);
        }

        // When no id has been set, the version name is used; that value then serves as the
        // fallback for "LastVersion".
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = ReportUtils.getVersionName(context);
        }

        lastVersion = PreferenceStore.getString(context, "LastVersion", deviceId);
        minStorageSize = getMinStorageSize(context);
        maxBackupSize = getMaxBackupSize(context);

        // The limit is only lowered, never raised. For example, with 80 MB available and a stored
        // 2097152, maxBackupSize becomes 102400; with 200 MB available it stays at 2097152.
        if (ReportUtils.getAvailableMemory(context) < 100 * 1024 * 1024 && maxBackupSize > 100*1024) {
            maxBackupSize = 100*1024;
        }

        packageMaxSize = getPackageMaxSize(context);
        // feedback and configInterval are refreshed from the store only here and in their setters,
        // because their getters return just the field.
        feedback = PreferenceStore.getLong(context, "Feedback", feedback);
        configInterval = PreferenceStore.getLong(context, "timeInterval_Config", configInterval);

        loadUploadIntervals(context);
        // The hash is computed only when performance level 8 is not set and feedback bit 4 is on;
        // otherwise appListHash keeps its previous value, which starts as null.
        if (!QHConfig.isPerformanceLevel(8)
                && ReportUtils.isBitSet(getFeedback(context), 4)) {
            GlobalConfig.appListHash = ReportUtils.getInstalledPackagesHash(context);    // 生成AppListHash值
        }
    }

    public static String getLastVersion() {
        return lastVersion;
    }

    public static void setDeviceId(String deviceId) {
        GlobalConfig.deviceId = deviceId;
    }

    public static String getDeviceId() {
        // Filled lazily from appContext, so this works before loadConfig only if setAppContext has
        // already run.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = ReportUtils.getVersionName(appContext);
        }
        return deviceId;
    }

    public static String  getM2(Context context) {
        // Kept in a separate preference file named "QH_SDK_M2" through StorageUtil; returns ""
        // when nothing is stored.
        return StorageUtil.getPreference("QH_SDK_M2",context,"M2","");
    }
    public static void	setM2(Context context,String value) {
        StorageUtil.putPreference("QH_SDK_M2",context,"M2",value);
        ReportUtils.logDebug("GlobalConfig", "SetM2="+value);

    }


    /**
     * 取得临时锁文件名，锁文件不存在时创建
     * @param context
     * @param tag
     * @return
     */
    public static String getLockFilePath(Context context, String tag) {
        // 如果没有锁目录，则生成锁目录
        if (lockDir.length()==0) {
            // Computed once per process and cached, as the base dir plus "lock/" plus the package
            // name in Base64 without line breaks. The lock file then becomes
            // "<base>lock/<b64>.<tag>.lock".
            lockDir = FileStore.getBaseDir(context) + "lock/" + ReportUtils.bytesToUtf8String(
                    Base64.encode(ReportUtils.stringToUtf8Bytes(context.getPackageName()), Base64.NO_WRAP));

            // mkdir creates only the "lock/" level, so the base dir returned by FileStore must
            // already exist.
            File dir = new File(FileStore.getBaseDir(context) + "lock/");
            if (!dir.exists()) {
                dir.mkdir();
            }
        }

        String lockFile = lockDir + "." + tag + ".lock";
        File file = new File(lockFile);
        // If creation fails the error is only logged and the path is still returned, so callers
        // get a name even when no file exists.
        if (!file.exists()) {
            try {
                file.createNewFile();
            }
            catch (Exception ex) {
                ReportUtils.logError("GlobalConfig","", ex);
            }
        }
        return lockFile;
    }

    /**
     * 获取cache存储的目录
     * @param context
     * @return
     */
    protected static String getCacheDir(Context context) {
        // Cached after the first lookup; if FileStore returns an empty string, it is queried again
        // on every call.
        if (cacheDir.length() == 0) {
            cacheDir = FileStore.getCacheDir(context);
        }
        return cacheDir;
    }

    /**
     * Reads a decimal factor from a file named by packageName in the cache dir, passing 20 as the
     * read limit. It returns 1 when the file is empty or missing, when the text is not a number,
     * or on any exception. For example, "3" yields 3 and "abc" yields 1.
     */
    public static long readTimes(Context context, String packageName){
        long times = 1;
        try {
            String timeStr = FileStore.readFile(getCacheDir(context) + packageName, 20);
            // 读取时间系数
            if (timeStr != null && timeStr.length() > 0) {
                try{
                    times = Long.parseLong(timeStr);
                }
                catch (Exception ex) {
                    return 1;
                }
            }
            ReportUtils.logDebug("TTimes---packageName","TTimes:" + times +"-----appkey" +packageName);
        } catch (Exception e) {
            ReportUtils.logErrorMessage("GlobalConfig", e.toString());
            return 1;
        }
        return times;
    }

    /**
     * Counterpart of readTimes: writes the number as decimal text to the same path; failures are
     * only logged.
     */
    public static void writeTimes(Context context, long times, String packageName){
        try {
            FileStore.writeFile(getCacheDir(context) + packageName, ""+times);
        } catch (Exception e) {
            ReportUtils.logErrorMessage("GlobalConfig", e.toString());
        }
    }

    /**
     * Renames the cache file named by the Base64 package name to one named by the appkey, which is
     * the name readTimes and writeTimes use. The flag is written after the move call whatever its
     * outcome, so the move is attempted only once.
     */
    private static void migrateCache(Context context, String appkey) {
        if (PreferenceStore.getBoolean(context, "tt_upgrade_flag-" + appkey,false)) {
            return;
        }
        String oldCacheName = ReportUtils.bytesToUtf8String(
                        Base64.encode(ReportUtils.stringToUtf8Bytes(context.getPackageName()), Base64.NO_WRAP));
        FileStore.moveFile(getCacheDir(context) + oldCacheName, getCacheDir(context) + appkey);
        PreferenceStore.putValue(context, "tt_upgrade_flag-" + appkey,true);
    }

    /**
     * Defaults are 86400 for every L1 tag, and 600, 300, 180 and 30 for the G2, G3, G4 and W L5
     * tags. Stored values override them.
     */
    private static void loadUploadIntervals(Context context) {
        try {
            uploadIntervals.put("G2L1", PreferenceStore.getLong(context,"G2L1", (long) (86400)));
            uploadIntervals.put("G3L1", PreferenceStore.getLong(context,"G3L1", (long) (86400)));
            uploadIntervals.put("G4L1", PreferenceStore.getLong(context,"G4L1", (long) (86400)));
            uploadIntervals.put("WL1", PreferenceStore.getLong(context,"WL1", (long) (86400)));

            uploadIntervals.put("G2L5", PreferenceStore.getLong(context,"G2L5", (long) (600)));
            uploadIntervals.put("G3L5", PreferenceStore.getLong(context,"G3L5", (long) (300)));
            uploadIntervals.put("G4L5", PreferenceStore.getLong(context,"G4L5", (long) (180)));
            uploadIntervals.put("WL5", PreferenceStore.getLong(context,"WL5", (long) (30)));
        }
        catch (Exception ex) {
            // Errors are sent through QHStatAgent.onError only when feedback bit 2 is set; they
            // are always logged.
            if (ReportUtils.isBitSet(getFeedback(context), 2)) {
                QHStatAgent.onError(context, ReportUtils.stackTraceToString(ex), "dcsdk");
            }
            ReportUtils.logError("GlobalConfig", "", ex);
        }
    }

    /*################################################################*/
    /*---------------------- 配置项的存取实现 ----------------------------*/
    /*################################################################*/
    /**
     * 判断当前appkey在采样中是否命中
     * @param context
     * @param appkey
     * @return
     */
    public static boolean isSamplingHit(Context context, String appkey) {
        String settingKey = "SamplingResult" + "_" + appkey;
        // -1 means hit and -2 means miss. Because the default is also -1, an appkey with no draw
        // stored counts as a hit.
        return PreferenceStore.getLong(context, settingKey, -1L) == -1L;    // 是否命中采样
    }

    /**
     * 更新appkey的采样配置
     * @param context
     * @param appkey
     * @param samplingRate
     */
    public static void updateSampling(Context context, String appkey, long samplingRate) {
        long oldValue = PreferenceStore.getLong(context, "Sampling" + "_" + appkey, -1L);
        // A new draw happens only when the rate changes, so one draw stays in force across
        // restarts until the server sends a different rate.
        if (samplingRate != oldValue) {
            ReportUtils.logDebug("GlobalConfig", appkey + "的采样比例设置为：" + samplingRate);

            PreferenceStore.putValue(context, "Sampling" + "_" + appkey, samplingRate);

            if (samplingRate <= 0) {
                PreferenceStore.putValue(context, "SamplingResult" + "_" + appkey, -2L);
            }
            else {
                Random random = new Random();
                // The rate works as a percentage against nextInt(100), which returns 0 to 99. With
                // rate 30, draws 0 to 29 hit, which is 30 percent. A rate of 100 or more always
                // hits.
                int hitCode = random.nextInt(100);
                ReportUtils.logDebug("GlobalConfig", appkey + "的采样抽签值为：" + hitCode);
                if (hitCode < samplingRate) {
                    PreferenceStore.putValue(context, "SamplingResult" + "_" + appkey, -1L);
                } else {
                    PreferenceStore.putValue(context, "SamplingResult" + "_" + appkey, -2L);
                }
            }
        }
    }

    public static String getAppListHash() {
        return appListHash;
    }

    /*-------------------------*/
    /*---- 上传间隔配置项 ----*/
    /*-----------------------*/
    private static long getInterval(String tag, long defaultValue) {
        long interval = defaultValue;
        // Used only as the fallback inside the interval getters; a tag not in the map gets the
        // caller's default.
        if(uploadIntervals.containsKey(tag)) {
            interval = uploadIntervals.get(tag);
        }
        return interval;
    }

    public static long getG2Interval(Context context,QHStatAgent.DataUploadLevel uploadLevel) {
        String tag = "G2" + uploadLevel.name();
        // Lookup order is the store, then uploadIntervals, then 600. For level L1 with nothing
        // stored, this gives 86400 after loadConfig, but 600 if the map was never filled.
        return PreferenceStore.getLong(context,tag, getInterval(tag, 600));
    }

    public static void setG2Interval(Context context,long g2Interval,QHStatAgent.DataUploadLevel uploadLevel) {
        String tag = "G2" + uploadLevel.name();
        // The map and the store are updated together so both lookup paths return the new value.
        uploadIntervals.put(tag, g2Interval);
        PreferenceStore.putValue(context, tag, g2Interval);
    }

    public static long getG3Interval(Context context,QHStatAgent.DataUploadLevel uploadLevel){
        String tag = "G3" + uploadLevel.name();
        // The same lookup order as getG2Interval, with a final default of 300.
        return PreferenceStore.getLong(context,tag, getInterval(tag, 300));
    }

    public static void setG3Interval(Context context,long g3Interval,QHStatAgent.DataUploadLevel uploadLevel){
        String tag = "G3" + uploadLevel.name();
        uploadIntervals.put(tag, g3Interval);
        PreferenceStore.putValue(context,tag, g3Interval );
    }

    public static long getG4Interval(Context context,QHStatAgent.DataUploadLevel uploadLevel) {
        String tag = "G4" + uploadLevel.name();
        // The same lookup order, with a final default of 180.
        return PreferenceStore.getLong(context,tag, getInterval(tag, 180));
    }

    public static void setG4Interval(Context context,long g4Interval,QHStatAgent.DataUploadLevel uploadLevel) {
        String tag = "G4" + uploadLevel.name();
        uploadIntervals.put(tag, g4Interval);
        PreferenceStore.putValue(context,tag, g4Interval);
    }

    public static long getWifiInterval(Context context,QHStatAgent.DataUploadLevel uploadLevel) {
        String tag = "W" + uploadLevel.name();
        // Wifi uses the "W" prefix, and the final default is 30.
        return PreferenceStore.getLong(context,tag, getInterval(tag, 30));
    }

    public static void setWifiInterval(Context context,long wiInterval,QHStatAgent.DataUploadLevel uploadLevel) {
        String tag = "W" + uploadLevel.name();
        uploadIntervals.put(tag, wiInterval);
        PreferenceStore.putValue(context,tag, wiInterval);
    }

    public static long getBackgroundInterval(Context context) {
        // Stored value first, then the field, which starts at 28800.
        return PreferenceStore.getLong(context,"timeInterval_BG",backgroundInterval);
    }

    public static void setBackgroundInterval(Context context, long val) {
        backgroundInterval = val;
        PreferenceStore.putValue(context,"timeInterval_BG", val);
    }

    public static long getConfigInterval(Context context) {
        // Returns only the field, so a stored value is seen only after loadConfig or
        // setConfigInterval has run; context is unused.
        return configInterval;
    }

    public static void setConfigInterval(Context context,long config) {
        configInterval = config;
        PreferenceStore.putValue(context, "timeInterval_Config", config);
    }
    public static long getReportToSleepTimes(Context context) {
        // Stored value first, then the field, which defaults to 1.
        return PreferenceStore.getLong(context,"reportToSleepTimes",reportToSleepTimes);
    }

    public static void setReportToSleepTimes(Context context,long times) {
        reportToSleepTimes = times;
        PreferenceStore.putValue(context,"reportToSleepTimes",reportToSleepTimes);
    }

    /*---------------------*/
    /*---- 数据格式设置 ----*/
    /*---------------------*/
    // 多长时间间隔认为是新的统计
    public static long getContinueSessionMillis(Context context) {
        // Stored value first, then the field, which defaults to 30000.
        return PreferenceStore.getLong(context, "ContinueSessionMillis", continueSessionMillis);
    }
    public static void setContinueSessionMillis(Context context, long sessionMillis) {
        continueSessionMillis = sessionMillis;
        PreferenceStore.putValue(context, "ContinueSessionMillis", continueSessionMillis);
    }
    // 数据包最大大小
    public static long getPackageMaxSize(Context context) {
        return PreferenceStore.getLong(context,"PackageMaxSize",packageMaxSize);
    }

    public static long getCachedPackageMaxSize(){
        // Returns the field without touching the store; it matches the stored value only after
        // loadConfig or setPackageMaxSize has run.
        return packageMaxSize;
    }

    public static void setPackageMaxSize(Context context,long maxSize) {
        packageMaxSize = maxSize;
        PreferenceStore.putValue(context,"PackageMaxSize", packageMaxSize);
    }

    // 数据备份的最大阈值
    public static long getMaxBackupSize(Context context) {
        return PreferenceStore.getLong(context, "MaxBackupSize", maxBackupSize);
    }
    public static long getCachedMaxBackupSize() {
        // Reflects the low-memory clamp from loadConfig, which getMaxBackupSize does not apply
        // because it reads the store.
        return maxBackupSize;
    }
    public static void setMaxBackupSize(Context context, long maxSize) {
        maxBackupSize = maxSize;
        PreferenceStore.putValue(context, "MaxBackupSize", maxBackupSize);
    }

    // 最小存储空间
    public static long getMinStorageSize(Context context) {
        return PreferenceStore.getLong(context, "MinStorageSize", minStorageSize);
    }
    public static long getCachedMinStorageSize() {
        return minStorageSize;
    }
    public static void setMinStorageSize(Context context, long minSize) {
        minStorageSize = minSize;
        PreferenceStore.putValue(context, "MinStorageSize", minStorageSize);
    }

    // 上报协议
    public static long getReportProtocol(Context context) {
        // The key is spelled "ReportPortocol" in both the getter and the setter; values already
        // stored can only be read under that exact spelling.
        return PreferenceStore.getLong(context, "ReportPortocol", reportProtocol);
    }

    public static void setReportProtocol(Context context, long reportProto) {
        reportProtocol = reportProto;
        PreferenceStore.putValue(context, "ReportPortocol", reportProtocol);
    }

    // 反馈级别
    public static long getFeedback(Context context) {
        // Returns only the field; callers test bits 1, 2 and 4 with ReportUtils.isBitSet. Context
        // is unused.
        return feedback;
    }
    public static void setFeedback(Context context, long bits) {
        feedback = bits;
        PreferenceStore.putValue(context, "Feedback", feedback);
    }
    public static long getMaxExceptionCount(Context context) {
        // Read through StorageUtil, with the field as the default.
        return StorageUtil.getLong(context, "MaxExceptionCount", maxExceptionCount);
    }
    public static void setMaxExceptionCount(Context context, long max) {
        maxExceptionCount = max;
        PreferenceStore.putValue(context, "MaxExceptionCount", maxExceptionCount);
    }

    public static long getReportTimerMaxTime(Context context){
        return StorageUtil.getLong(context,"ReportTimerMaxTime",reportTimerMaxTime);
    }

    public static void setReportTimerMaxTime(Context context, long maxFreq){
        reportTimerMaxTime = maxFreq;
        PreferenceStore.putValue(context,"ReportTimerMaxTime",reportTimerMaxTime);
    }

    // 控制字段是否采集
    public static FieldSwitch getLimitFlags(Context context) {
        // Builds a new FieldSwitch from the stored "LimitItems" on each call, with the limitItems
        // field as the fallback, so it never returns null.
        return new FieldSwitch(PreferenceStore.getLong(context, "LimitItems", limitItems).longValue());
    }

    public static  void setLimitItems(Context context, long limitItems) {
        ReportUtils.logDebug("GlobalConfig","---------------"+limitItems);
        GlobalConfig.limitItems = limitItems;
        GlobalConfig.limitFlags = new FieldSwitch(limitItems);
        PreferenceStore.putValue(context,"LimitItems", GlobalConfig.limitItems);
        ReportUtils.logDebug("GlobalConfig","LimitItems:" + GlobalConfig.limitItems);
    }

    public static void setCounter(Context context, String key, long value) {
        // Any key can be written here. An interval tag such as "G4L5" set this way is then
        // returned by the matching interval getter.
        uploadIntervals.put(key, value);
        PreferenceStore.putValue(context,key, value);
        ReportUtils.logDebug("GlobalConfig", key + ":" + value);
    }

    /**
     * 取得设备ID，不存在时生成并保存到缓存目录
     * @return
     */
    public static String loadOrCreateDeviceId(Context context) {
        try {
            String DeviceId = null;
            String deviceIdFile = getCacheDir(context) + "dcsdid.dat";  // device id generated by dc
            // The id is kept in "dcsdid.dat" in the cache dir and read with a limit of 50.
            DeviceId = FileStore.readFile(deviceIdFile, 50);

            if (DeviceId == null || DeviceId.length() == 0) {
                UUID uuid = UUID.randomUUID();
                // A random UUID with its hyphens removed gives 32 hex characters, and it is
                // written back so later calls return the same id.
                DeviceId = uuid.toString().replace("-", "");
                FileStore.writeFile(deviceIdFile, DeviceId);
            }
            return DeviceId;
        }
        catch (Exception ex) {
            // Any exception, including a failed write after generation, yields "".
            return "";
        }
    }

    public static float getTimeZoneOffsetHours() {
        // The raw offset in milliseconds is divided down to hours, leaving out daylight saving.
        // For example, 28800000 gives 8.0 and 19800000 gives 5.5.
        return (float)TimeZone.getDefault().getRawOffset()/60f/60f/1000f;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
