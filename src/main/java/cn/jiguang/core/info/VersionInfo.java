package cn.jiguang.core.info;

import cn.jiguang.core.Config;

/** The SDK version the page statistics report (PageTracker). */
public final class VersionInfo {
    private VersionInfo() {
    }

    public static String getVersion() {
        return Config.sdkVersion;
    }
}
