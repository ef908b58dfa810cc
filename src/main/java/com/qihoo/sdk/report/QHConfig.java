/*
 * Report settings held in private static fields with fixed values. Each getter returns its field,
 * and no setter exists in this class.
 */
package com.qihoo.sdk.report;

import android.content.Context;

/**
 * 上报行为的开关，均为默认值：无分组名，私有目录存储，文件名不用appkey，读IMEI不等待，
 * 不手动上报，不处于录制模式，没有性能级别限制，没有外部给定的经纬度。
 */
public class QHConfig {
    private static String groupName = "";
    private static boolean usePrivatePath = true;
    private static boolean fileNameUseAppkey = false;
    private static int imeiTimeout = 0;
    private static boolean manualMode = false;
    private static boolean recorderMode = false;
    /** 性能级别位：4 不用文件锁，8 不计算已安装应用列表的hash。 */
    private static int performanceLevel = 0;
    private static String latitude = null;
    private static String longitude = null;

    public static String getGroupName() {
        return groupName;
    }

    public static boolean isUsePrivatePath() {
        return usePrivatePath;
    }

    public static boolean isFileNameUseAppkey() {
        return fileNameUseAppkey;
    }

    /** 读取IMEI最多等待的秒数。 */
    public static int getImeiTimeout() {
        return imeiTimeout;
    }

    /**
     * The context is not used; the flag is global.
     */
    public static boolean isManualMode(Context context) {
        return manualMode;
    }

    public static boolean isRecorderMode() {
        return recorderMode;
    }

    public static boolean isPerformanceLevel(int level) {
        // Returns true only when every bit of level is set. With performanceLevel 0,
        // isPerformanceLevel(4) computes (0 & 4) == 4, which is false, while passing 0 gives true.
        // Several bits can be tested at once, for example 4 | 8 = 12.
        return (performanceLevel & level) == level;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static String getLongitude() {
        return longitude;
    }
}
