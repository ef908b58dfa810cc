/*
 * Collects device, app and network facts for analytics reports and provides shared helpers for the
 * reporting pipeline: gzip plus Base64 packing of payloads, HTTP connection setup, logging and
 * upload scheduling. Several lookups are cached in static fields after their first success (app
 * key, channel, app uid, log file path), so later calls skip the system queries. The raw network
 * type is folded into coarse categories, and those categories pick an upload interval from
 * GlobalConfig. Most helpers catch their own failures, log them through logError, and return an
 * empty or default value instead of throwing.
 */
package com.qihoo.sdk.report.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.model.LocationInfo;
import com.qihoo.sdk.report.upload.UploadManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

@SuppressLint("SimpleDateFormat")
public class ReportUtils {
    /**
     * Cached app key. An empty string means it is not loaded yet, so getAppKey reads the manifest
     * again on every call while it stays empty. setAppKey replaces it directly.
     */
    private static String appKey = "";
    /**
     * Manifest channel cache. Null means it has not been read yet; once read it is kept, even when
     * the manifest value is empty.
     */
    private static String channel = null;
    /**
     * Cached app uid. -1 means unknown; getAppUid keeps it only after a successful lookup.
     */
    private static int uid = -1;
    /**
     * Path of the debug log file. It is empty until writeLogToFile first builds it from the
     * FileStore root and the app key.
     */
    private static String logFilePath = "";
    /**
     * Per-process counter appended to the timestamp in generateUniqueId. It starts at 0 on every
     * process start.
     */
    private static long sequence = 0;

    /**
     * A result of 0 is PackageManager.PERMISSION_GRANTED. The check is made against the app's own
     * package name as declared in its manifest.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == 0;
    }

    /**
     * Maps an operator code string to a carrier display name. Three codes share one name, and two
     * other codes each have their own. Any other code is returned unchanged, and null returns
     * null.
     */
    public static String toCarrierName(String operator) {
        if (operator != null) {
            if (!operator.equalsIgnoreCase("46000") && !operator.equalsIgnoreCase("46002") && !operator.equalsIgnoreCase("46007")) {
                if (operator.equalsIgnoreCase("46001")) {
                    return "中国联通";
                } else {
                    return operator.equalsIgnoreCase("46003") ? "中国电信" : operator;
                }
            } else {
                return "中国移动";
            }
        } else {
            return operator;
        }
    }

    /**
     * Picks the interval for the given upload level from the current network category. Wi-Fi, 3G
     * and 4G each have their own getter. Offline (-1), 2G, and the unknown category 0 all fall to
     * the 2G interval. Example: an LTE link gives raw type 13, which maps to category 3 and
     * selects getG4Interval.
     */
    public static long getNetworkLevelValue(Context context, QHStatAgent.DataUploadLevel level) {
        long interval;
        switch(getNetworkCategory(context)) {
        case -101:
            interval = GlobalConfig.getWifiInterval(context, level);
            break;
        case 2:
            interval = GlobalConfig.getG3Interval(context, level);
            break;
        case 3:
            interval = GlobalConfig.getG4Interval(context, level);
            break;
        default:
            interval = GlobalConfig.getG2Interval(context, level);
        }

        return interval;
    }

    public static int getNetworkCategory(Context context) {
        // Two steps: the raw Wi-Fi/offline/telephony value first, then the coarse category used by
        // getNetworkLevelValue.
        return mapNetworkCategory(getRawNetworkType(context));
    }

    // -101 for Wi-Fi, -1 when not connected, otherwise the telephony network type (0 for other connections).
    public static int getRawNetworkType(Context context) {
        // Stays 0 when the link is neither Wi-Fi nor mobile (for example ethernet), or when an
        // exception is thrown below.
        int networkType = 0;

        try {
            NetworkInfo activeNetwork = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
            // A network that is active but not yet connected counts as offline (-1), not as its
            // type.
            if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                int type = activeNetwork.getType();
                // ConnectivityManager type 1 is Wi-Fi and type 0 is mobile, so only mobile links
                // ask TelephonyManager for the finer network type.
                if (type == 1) {
                    networkType = -101;
                } else if (type == 0) {
                    networkType = ((TelephonyManager)context.getSystemService("phone")).getNetworkType();
                }
            } else {
                networkType = -1;
            }
        } catch (Exception e) {
            logError("CommonUtil",  "", e);
        }

        return networkType;
    }

    /**
     * Returns the BSSID of the current Wi-Fi connection. It returns null when the Wi-Fi service is
     * unavailable, when there is no connection info, or when the lookup throws.
     */
    public static String getWifiBssid(Context context) {
        String bssid = null;

        try {
            WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
            if (wifiManager == null) {
                return null;
            }

            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                bssid = connectionInfo.getBSSID();
            }
        } catch (Exception e) {
            logError("CommonUtil",  "", e);
        }

        return bssid;
    }

    /**
     * Null or empty text yields an empty array with no gzip header, so compressToString of empty
     * text is "". The listed Errors are rethrown as checked Exceptions, so callers with catch
     * (Exception) still see them.
     */
    public static byte[] gzipCompress(String text) throws Exception {
        try {
            if (text == null || text.length() == 0) {
                return new byte[0];
            }

            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipStream = new GZIPOutputStream(byteStream);
            gzipStream.write(stringToUtf8Bytes(text));
            // finish() writes the gzip trailer; toByteArray before it would return a truncated
            // stream that cannot be decompressed.
            gzipStream.finish();
            gzipStream.close();
            byte[] result = byteStream.toByteArray();
            byteStream.close();
            return result;
        } catch (OutOfMemoryError e) {
            throw new Exception("OutOfMemoryError");
        } catch (InternalError e) {
            throw new Exception("InternalError");
        } catch (StackOverflowError e) {
            throw new Exception("StackOverflowError");
        }
    }

    public static byte[] compressToBase64(String text) throws Exception {
        // Flag 2 is Base64.NO_WRAP, so the output is a single line with no newlines.
        // decompressToString relies on this for its length check.
        return Base64.encode(gzipCompress(text), 2);
    }

    public static String compressToString(String text) throws Exception {
        return bytesToUtf8String(compressToBase64(text));
    }

    /**
     * Reverses compressToString: Base64 decode with NO_WRAP, then gunzip. Null or empty input
     * returns "" without any decoding.
     */
    public static String decompressToString(byte[] data) throws Exception {
        if (data != null && data.length != 0) {
            // Unwrapped, padded Base64 is always a multiple of 4 bytes long, so any other length
            // is rejected as "". Example: 10 bytes leaves remainder 2, and the method returns
            // without decoding.
            if (data.length % 4 > 0) {
                return "";
            }

            String result = "";

            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64.decode(data, 2));
                GZIPInputStream gzipStream = new GZIPInputStream(inputStream);
                byte[] buffer = new byte[256];

                int read;
                // Copies in 256-byte chunks until read returns -1 at the end of the gzip stream.
                while((read = gzipStream.read(buffer)) >= 0) {
                    outputStream.write(buffer, 0, read);
                }

                // ByteArrayOutputStream.toString() decodes with the platform default charset.
                result = outputStream.toString();

                try {
                    gzipStream.close();
                    inputStream.close();
                    outputStream.close();
                } catch (Exception ignored) {
                }
            } catch (OutOfMemoryError e) {
                throw new Exception("OutOfMemoryError");
            } catch (InternalError e) {
                throw new Exception("InternalError");
            } catch (StackOverflowError e) {
                throw new Exception("StackOverflowError");
            } catch (Exception e) {
                if (isBitSet(GlobalConfig.getFeedback(GlobalConfig.getAppContext()), 2)) {
                    QHStatAgent.onError(GlobalConfig.getAppContext(), stackTraceToString(e), "dcsdk");
                }

                logError("CommonUtil",  "", e);
                result = "";
            }

            return result;
        } else {
            return "";
        }
    }

    /**
     * Returns cumulative bytes for the app's uid as reported by TrafficStats: "up" holds bytes
     * sent and "dn" holds bytes received. Both stay 0 when the uid cannot be found.
     */
    public static HashMap<String, Long> getTrafficStats(Context context) {
        HashMap traffic = new HashMap();
        traffic.put("up", 0L);
        traffic.put("dn", 0L);
        int appUid = getAppUid(context);
        if (appUid < 0) {
            traffic.put("up", 0L);
            traffic.put("dn", 0L);
        } else {
            long received = TrafficStats.getUidRxBytes(appUid);
            long sent = TrafficStats.getUidTxBytes(appUid);
            traffic.put("up", sent);
            traffic.put("dn", received);
        }

        return traffic;
    }

    /**
     * Needs the INTERNET permission and an active network that reports itself available. Unlike
     * getRawNetworkType, it does not also require isConnected. The context is switched to the
     * application context first.
     */
    public static boolean isNetworkAvailable(Context context) {
        context = context.getApplicationContext();
        if (hasPermission(context, "android.permission.INTERNET")) {
            NetworkInfo activeNetwork = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isAvailable()) {
                return true;
            } else {
                logErrorMessage("CommonUtil", "Network error");
                return false;
            }
        } else {
            logErrorMessage("CommonUtil", "lost----> android.permission.INTERNET");
            return false;
        }
    }

    public static String getMetaData(Context context, String key) {
        if (context == null) {
            return "";
        } else {
            try {
                // Flag 128 is PackageManager.GET_META_DATA. Without it, appInfo.metaData is not
                // filled in and every key would read as missing.
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
                if (appInfo == null) {
                    return "";
                } else if (appInfo.metaData == null) {
                    return "";
                } else if (!appInfo.metaData.containsKey(key)) {
                    return "";
                } else {
                    Object value = appInfo.metaData.get(key);
                    // Non-string meta-data such as numbers comes back as its toString form,
                    // trimmed. A missing key, a null value, or an exception all give "".
                    return value == null?"":value.toString().trim();
                }
            } catch (Exception e) {
                logError("CommonUtil", "Could not read " + key + " meta-data from AndroidManifest.xml.", e);
                return "";
            }
        }
    }

    /**
     * The key is cached only once it is non-empty. If the manifest lacks DC_APPKEY, the manifest
     * lookup repeats on every call.
     */
    public static String getAppKey(Context context) {
        if (appKey.length() > 0) {
            return appKey;
        } else {
            appKey = getMetaData(context, "DC_APPKEY");
            return appKey;
        }
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getChannel(Context context) {
        // A channel set through QHStatAgent wins on every call. The manifest DC_CHANNEL value is
        // only a fallback, and it is read once and cached.
        String result = QHStatAgent.getChannel(context);
        if (result == null) {
            if (channel == null) {
                channel = getMetaData(context, "DC_CHANNEL");
            }

            result = channel;
        }

        return result;
    }

    /**
     * Relies on the default Object.toString form "package.Class@hash" and takes the text between
     * the last dot and the first '@'. Example: "com.example.MainActivity@1a2b" gives
     * "MainActivity".
     */
    public static String getSimpleClassName(Context context) {
        if (context == null) {
            return "";
        } else {
            String text = context.toString();
            int dotIndex = text.lastIndexOf(".");
            int atIndex = text.indexOf("@");
            return text.substring(dotIndex + 1, atIndex);
        }
    }

    /**
     * Returns the short class name of the top activity in the most recent task. It needs the
     * GET_TASKS permission; without it, the method logs the missing permission and returns "".
     */
    public static String getTopActivityName(Context context) {
        if (context == null) {
            return "";
        } else {
            ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
            if (hasPermission(context, "android.permission.GET_TASKS")) {
                List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
                if (tasks == null || tasks.isEmpty()) {
                    return "";
                }
                ActivityManager.RunningTaskInfo taskInfo = (ActivityManager.RunningTaskInfo)tasks.get(0);
                String name = taskInfo.topActivity.getShortClassName();
                return name;
            } else {
                logErrorMessage("CommonUtil", "android.permission.GET_TASKS");
                return "";
            }
        }
    }

    /**
     * The uid is cached only after a successful lookup. On failure it stays -1, so the next call
     * tries again, and getTrafficStats then reports zeros.
     */
    public static int getAppUid(Context context) {
        if (uid >= 0) {
            return uid;
        } else {
            PackageManager packageManager = context.getPackageManager();

            try {
                ApplicationInfo appInfo = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo;
                uid = appInfo.uid;
            } catch (Exception e) {
                logError("CommonUtil", "",  e);
            }

            return uid;
        }
    }

    public static String getOsVersion(Context context) {
        String release = Build.VERSION.RELEASE;
        // The version is logged only when SDK logging is on; the return value does not depend on
        // it.
        if (QHStatAgent.isLoggingEnabled()) {
            logDebug("android_osVersion", "OsVersion" + release);
        }

        return release;
    }

    // Retries every 2 seconds until the device id is readable or half the configured timeout in attempts is used up.
    public static String getImeiBlocking(Context context) {
        // The number of retries is half the configured timeout. Example: a timeout of 10 gives
        // maxAttempts 5, so up to 6 reads are made, with a 2-second sleep after each null read. A
        // timeout below 2 gives 0, which means one read and no sleep. The calling thread is
        // blocked for the whole wait.
        int maxAttempts = QHConfig.getImeiTimeout() / 2;
        int attempts = 0;

        String deviceId;
        do {
            deviceId = readDeviceId(context);

            try {
                ++attempts;
                if (deviceId == null && maxAttempts > 0) {
                    Thread.sleep(2000L);
                }
            } catch (InterruptedException e) {
                // An interrupt prints the trace, restores the interrupt status and stops retrying.
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
        } while(deviceId == null && attempts <= maxAttempts);

        return deviceId == null?"":deviceId;
    }

    /**
     * Returns null on any exception, such as a refused phone-state permission, so getImeiBlocking
     * treats that the same as a missing id.
     */
    private static String readDeviceId(Context context) {
        String deviceId = null;
        String logText;

        try {
            deviceId = ((TelephonyManager)context.getSystemService("phone")).getDeviceId();
            logText = deviceId == null?"no device id":deviceId;
        } catch (Exception e) {
            return null;
        }

        try {
            logDebug("Permission", logText);
        } catch (Exception ignored) {
        }

        return deviceId;
    }

    /**
     * Builds a device id once and keeps it in GlobalConfig's M2 value. On first use it joins imei,
     * android id and serial, hashes the result with JsonUtil.hash, and stores both the hash and a
     * readable breakdown under "M2_Info". A null part is joined as the text "null". A null imei
     * argument triggers the blocking IMEI read.
     */
    public static String buildDeviceId(Context context, String imei) {
        try {
            String deviceId = GlobalConfig.getM2(context);
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            } else {
                imei = imei != null?imei:getImeiBlocking(context);
                String androidId = Settings.System.getString(context.getContentResolver(), "android_id");
                String serialNo = getSerialNumber();
                deviceId = JsonUtil.hash(imei + androidId + serialNo);
                String info = "imei=" + imei + ", androidId=" + androidId + ", serialNo=" + serialNo + ", sImei2=" + deviceId;
                logDebug("getIMEI2", info);
                GlobalConfig.setM2(context, deviceId);
                PreferenceStore.put(context, "M2_Info", info);
                return deviceId;
            }
        } catch (Exception e) {
            logError("CommonUtil", "",  e);
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        // Passing null means an uncached id is built with getImeiBlocking, so this call can sleep.
        return buildDeviceId(context, null);
    }

    /**
     * Reads the first two lines of /proc/cpuinfo and returns the first line's fields from the
     * third field onward, joined by spaces and trimmed. Example: "Processor : ARMv7 rev 1" splits
     * into five fields and gives "ARMv7 rev 1". If the second line is missing or short, the
     * exception is logged and the first-line text is still returned.
     */
    public static String getCpuInfo() {
        String[] cpuInfo = new String[]{"", ""};
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        try {
            fileReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fileReader, 8192);

            String line = bufferedReader.readLine();
            if (line == null) {
                return "";
            }

            String[] fields = line.split("\\s+");
            for (int i = 2; i < fields.length; i++) {
                cpuInfo[0] = cpuInfo[0] + fields[i] + " ";
            }

            fields = bufferedReader.readLine().split("\\s+");
            cpuInfo[1] = cpuInfo[1] + fields[2];
            bufferedReader.close();
        } catch (Exception e) {
            logError("CommonUtil", "",  e);
        } finally {
            // The finally block closes both readers on every path, including the early return for
            // an empty file.
            closeQuietly(bufferedReader);
            closeQuietly(fileReader);
        }

        return cpuInfo[0].trim();
    }

    /**
     * Reads the ro.serialno property through the hidden SystemProperties class by reflection. Any
     * failure, such as the class or method being unavailable, is logged and gives null.
     */
    private static String getSerialNumber() {
        String serial;
        try {
            @SuppressWarnings("rawtypes")
			Class propertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = propertiesClass.getMethod("get", String.class);
            serial = (String)getMethod.invoke(propertiesClass, "ro.serialno");
        } catch (Exception e) {
            serial = null;
            logError("CommonUtil", "",  e);
        }

        return serial;
    }

    public static String generateUniqueId() {
        // The current milliseconds followed directly by the counter digits, with no separator.
        // Example: millis 1000 and sequence 7 give "10007".
        return String.valueOf(System.currentTimeMillis()) + String.valueOf(sequence++);
    }

    public static int getLocalReportPolicy(Context context) {
        // Defaults to 1 when nothing is stored; the stored long is narrowed to int.
        return (int)PreferenceStore.getLong(context, "local_report_policy", Long.valueOf(1L)).longValue();
    }

    /**
     * Returns an empty LocationInfo when fine-location permission is missing on API 23 and above,
     * or when lookup fails. Every provider that has a last known fix overwrites the fields, so the
     * last such provider in getAllProviders order wins, not the newest fix.
     */
    public static LocationInfo getLastLocation(Context context) {
        LocationInfo locationInfo = new LocationInfo();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                logDebug("QHStatAgent", "没有读取位置权限");
                return locationInfo;
            }

            LocationManager locationManager = (LocationManager)context.getSystemService("location");

            for (String provider : locationManager.getAllProviders()) {
                if (TextUtils.isEmpty(provider)) {
                    continue;
                }

                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    locationInfo.latitude = location.getLatitude() + "";
                    locationInfo.longitude = location.getLongitude() + "";
                } else {
                    logDebug("QHStatAgent", "location is null");
                }
            }
        } catch (Exception e) {
            logError("CommonUtil", "",  e);
        }

        return locationInfo;
    }

    /**
     * Starts with the exception's toString, then adds each stack frame on its own line after a
     * newline and a tab. A null exception gives "".
     */
    public static String stackTraceToString(Exception exception) {
        if (exception == null) {
            return "";
        } else {
            String result = exception.toString();
            if (exception.getStackTrace() == null) {
                return result;
            } else {
                StackTraceElement[] stackTrace = exception.getStackTrace();
                int length = stackTrace.length;

                for(int i = 0; i < length; ++i) {
                    StackTraceElement element = stackTrace[i];
                    result = result + "\n\t" + element.toString();
                }

                return result;
            }
        }
    }

    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            // The label is cast to String. Any failure, including a label that is not a String, is
            // caught, logged, and gives "".
            String name = (String)packageManager.getApplicationLabel(appInfo);
            return name;
        } catch (Exception e) {
            logError("CommonUtil", "AppName",  e);
            return "";
        }
    }

    public static String getVersionName(Context context) {
        String versionName = "";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // A null or empty versionName becomes "", so callers never receive null.
            if (versionName == null || versionName.length() <= 0) {
                versionName = "";
            }
        } catch (Exception e) {
            logError("CommonUtil", "VersionInfo", e);
        }

        return versionName;
    }

    /**
     * Returns 0 for a null context or when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        } else {
            int versionCode = 0;

            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (Exception e) {
                logError("CommonUtil", "getVersionCode", e);
            }

            return versionCode;
        }
    }

    /**
     * Writes only when SDK logging is enabled. Tags get the "QHStatAgent_" prefix unless they
     * already start with "QHStatAgent", so all SDK output shares one filterable prefix.
     */
    public static void logDebug(String tag, String message) {
        if (QHStatAgent.isLoggingEnabled()) {
            if (!tag.startsWith("QHStatAgent")) {
                tag = "QHStatAgent_" + tag;
            }

            Log.d(tag, message);
        }

    }

    /**
     * Always writes to logcat with the fixed "2.4.2s " prefix, whatever the logging setting. The
     * file copy is made only when logging is enabled. The throwable must not be null, because
     * printStackTrace is called on it.
     */
    public static void logError(String tag, String message, Throwable throwable) {
        if (!tag.startsWith("QHStatAgent")) {
            tag = "QHStatAgent_" + tag;
        }

        Log.e(tag, "2.4.2s " + message, throwable);
        if (QHStatAgent.isLoggingEnabled()) {
            writeLogToFile(tag + "\t" + message + "\n" + Log.getStackTraceString(throwable));
        }

        throwable.printStackTrace();
    }

    /**
     * Same tag and prefix handling as logError, but with no throwable and no stack trace in the
     * file line.
     */
    public static void logErrorMessage(String tag, String message) {
        if (!tag.startsWith("QHStatAgent")) {
            tag = "QHStatAgent_" + tag;
        }

        Log.e(tag, "2.4.2s " + message);
        if (QHStatAgent.isLoggingEnabled()) {
            writeLogToFile(tag + "\t" + message);
        }

    }

    /**
     * Appends one line with a timestamp, pid-tid and the text to "360Log/<appKey>.txt" under the
     * FileStore root. The path is built once and cached in logFilePath.
     */
    private static void writeLogToFile(String line) {
        Context context = GlobalConfig.getAppContext();

        try {
            if (logFilePath.length() == 0) {
                try {
                    FileStore.ensureDir(FileStore.joinPath(FileStore.getRootDir(context), "360Log"));
                    logFilePath = FileStore.joinPath(FileStore.getRootDir(context), "360Log/" + getAppKey(context) + ".txt");
                } catch (Exception e) {
                    Log.e("QHStatAgent_CommonUtil", "2.4.2s ", e);
                    return;
                }
            }

            String path = logFilePath;
            File file = new File(path);
            // The parent directory and the file are checked on every write, so they are recreated
            // if deleted after the path was cached.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if (!file.exists()) {
                logDebug("CommonUtil", "开始创建文件" + path);

                try {
                    file.createNewFile();
                    logDebug("CommonUtil", "文件" + path + "创建成功");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // true opens the file in append mode, so earlier log lines are kept.
            FileOutputStream fileStream = new FileOutputStream(path, true);
            PrintStream printStream = new PrintStream(fileStream);
            printStream.println((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()) + "\t" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "\t" + line);
            printStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }

    }

    /**
     * Manual mode and recorder mode each suppress automatic uploads; otherwise the call goes to
     * scheduleUpload. A failure is reported through QHStatAgent.onError only when feedback bit 2
     * is set, and is otherwise swallowed.
     */
    public static void triggerUpload(Context context, boolean immediately) {
        try {
            if (QHConfig.isManualMode(context)) {
                logDebug("isManualMode", "true");
                return;
            }

            if (QHConfig.isRecorderMode()) {
                logDebug("isRecorderMode", "true");
                return;
            }

            logDebug("isManualMode", "false");
            scheduleUpload(context, immediately);
        } catch (Exception e) {
            if (isBitSet(GlobalConfig.getFeedback(context), 2)) {
                QHStatAgent.onError(context, stackTraceToString(e), "dcsdk");
            }
        }

    }

    /**
     * Uploads now, or after the sleep time configured in GlobalConfig. UploadManager is looked up
     * per call through getInstance. Failures are handled the same way as in triggerUpload.
     */
    public static void scheduleUpload(Context context, boolean immediately) {
        try {
            if (immediately) {
                logDebug("QHStatAgent", "immediately");
                UploadManager.getInstance(context).uploadNow();
            } else {
                long delay = GlobalConfig.getReportToSleepTimes(context);
                UploadManager.getInstance(context).uploadDelayed(delay);
            }
        } catch (Exception e) {
            if (isBitSet(GlobalConfig.getFeedback(context), 2)) {
                QHStatAgent.onError(context, stackTraceToString(e), "dcsdk");
            }
        }

    }

    public static void flushPendingData(Context context) {
        // Unlike the upload helpers, this call has no catch, so exceptions from flush reach the
        // caller.
        UploadManager.getInstance(context).flush();
    }

    /**
     * Decodes as UTF-8, falling back to the platform default charset only if UTF-8 is reported
     * unsupported.
     */
    public static String bytesToUtf8String(byte[] bytes) {
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            @SuppressWarnings("deprecation")
			String text = new String(bytes);
            return text;
        }
    }

    public static byte[] stringToUtf8Bytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }

    // Maps telephony network types to 1 (2G), 2 (3G), 3 (4G) or 0; -101 (Wi-Fi) and -1 (offline) pass through.
    private static int mapNetworkCategory(int networkType) {
        // Example: raw 13 becomes 3, raw 8 becomes 2, raw 4 becomes 1, and any value not listed,
        // such as 20, falls to 0.
        byte category;
        switch(networkType) {
        case -101:
            category = -101;
            break;
        case -1:
            category = -1;
            break;
        case 1:
        case 2:
        case 4:
        case 7:
        case 11:
            category = 1;
            break;
        case 3:
        case 5:
        case 6:
        case 8:
        case 9:
        case 10:
        case 12:
        case 14:
        case 15:
            category = 2;
            break;
        case 13:
            category = 3;
            break;
        default:
            category = 0;
        }

        return category;
    }

    /**
     * Bit positions above 63 always give false. Example: flags 5 (binary 101) give true for bit 2
     * and false for bit 1.
     */
    public static boolean isBitSet(long flags, int bit) {
        return bit > 63?false:(flags & 1L << bit) > 0L;
    }

    /**
     * Returns available system memory in bytes from ActivityManager.MemoryInfo, or -1 if the query
     * throws.
     */
    public static long getAvailableMemory(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            return memoryInfo.availMem;
        } catch (Exception e) {
            return -1L;
        }
    }

    /**
     * Sorting makes the hash independent of the order PackageManager returns. Names are joined
     * without separators and then hashed. The markers "OOM" and "E" are returned on out-of-memory
     * and on other failures.
     */
    public static String getInstalledPackagesHash(Context context) {
        try {
            ArrayList packageNames = new ArrayList(256);
            PackageManager packageManager = context.getPackageManager();
            List installedPackages = packageManager.getInstalledPackages(0);

            int i;
            for(i = 0; i < installedPackages.size(); ++i) {
                String packageName = ((PackageInfo)installedPackages.get(i)).packageName;
                packageNames.add(packageName);
            }

            Collections.sort(packageNames);
            // The capacity is only an initial size hint; the builder grows as names are appended.
            StringBuilder builder = new StringBuilder(packageNames.size() + 10);

            for(i = 0; i < packageNames.size(); ++i) {
                builder.append((String)packageNames.get(i));
            }

            return JsonUtil.hash(builder.toString());
        } catch (OutOfMemoryError e) {
            return "OOM";
        } catch (Exception e) {
            return "E";
        }
    }

    /**
     * Opens a form-encoded connection with a 45 s connect timeout and a 60 s read timeout, no
     * redirects and no caching. When a body is given, it is encoded with charset and sent in
     * fixed-length streaming mode, and it is written and flushed before returning. Reading the
     * response and disconnecting are left to the caller.
     */
    public static HttpURLConnection openConnection(String url, String method, String body, String charset) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)(new URL(url)).openConnection();
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        // Below API 19, keep-alive is turned off with "Connection: close", and only the int
        // overload of setFixedLengthStreamingMode exists, which is why it is chosen below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            connection.setRequestProperty("Connection", "close");
        }

        connection.setConnectTimeout(45000);
        connection.setReadTimeout(60000);
        connection.setAllowUserInteraction(false);
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        if (body != null) {
            byte[] bytes = body.getBytes(charset);
            long length = (long)bytes.length;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                connection.setFixedLengthStreamingMode(length);
            } else {
                connection.setFixedLengthStreamingMode((int)length);
            }

            connection.setRequestProperty("Content-Length", String.valueOf(length));
            connection.setDoOutput(true);
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(bytes);
            outputStream.flush();
        }

        return connection;
    }

    /**
     * Reads to end of stream in 5 KB chunks and decodes with the given charset. The input stream
     * is not closed here, so it stays the caller's responsibility.
     */
    public static String readStreamToString(InputStream inputStream, String charset) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[5120];

        int read;
        while((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }

        String result = outputStream.toString(charset);
        outputStream.close();
        return result;
    }

    /**
     * An Activity context gives false and a Service context gives true. Otherwise the frame that
     * called className.methodName is found, its class is instantiated through a no-arg
     * constructor, and the instance is checked for being a Service. Any failure gives false.
     */
    public static boolean isCalledFromService(Context context, StackTraceElement[] stackTrace, String className, String methodName) {
        try {
            if (context != null) {
                if (context instanceof Activity) {
                    return false;
                }

                if (context instanceof Service) {
                    return true;
                }
            }

            StackTraceElement caller = findCallerElement(stackTrace, className, methodName, true);
            if (caller != null) {
                Object instance = Class.forName(caller.getClassName()).newInstance();
                if (instance instanceof Service) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // Finds the stack frame after the given method; with skipRepeated, frames following it are skipped until the first one differing from it.
    public static StackTraceElement findCallerElement(StackTraceElement[] stackTrace, String className, String methodName, boolean skipRepeated) {
        // A null trace or null method name gives null. A target that is never found, or is
        // followed only by repeats of itself, also gives null.
        if (stackTrace != null && methodName != null) {
            boolean found = false;
            StackTraceElement candidate = null;
            StackTraceElement[] elements = stackTrace;
            int length = stackTrace.length;

            // Example: trace [A.x, T.m, T.m, B.y] with target T.m. Without skipRepeated it returns
            // the second T.m. With skipRepeated the second T.m only becomes the candidate, and B.y
            // replaces it and is returned because it does not match.
            for(int i = 0; i < length; ++i) {
                StackTraceElement element = elements[i];
                if (found) {
                    if (!skipRepeated) {
                        return element;
                    }

                    candidate = element;
                }

                if (element.getClassName().equals(className) && element.getMethodName().equals(methodName)) {
                    found = true;
                } else if (candidate != null) {
                    return candidate;
                }
            }

            return null;
        } else {
            return null;
        }
    }
}
