package cn.jiguang.process.report;

import android.content.Context;

import java.util.Map;

/** The device details a crash report carries (CrashHandler.buildReport): those DeviceInfoReporter collects. */
final class CrashDeviceInfo {
    private CrashDeviceInfo() {
    }

    static Map<String, String> getInfoMap(Context context) {
        return DeviceInfoReporter.collectDeviceInfo(context);
    }
}
