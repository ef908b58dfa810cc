package cn.jiguang.process.report;

/** One installed app as TagLoader lists it; TagSyncThread tags the device by its package name. */
final class TagInfo {
    String appName;
    String packageName;
    String versionName;
    int versionCode;

    @Override
    public String toString() {
        return packageName;
    }
}
