package cn.jiguang.cache;

import java.util.concurrent.ConcurrentHashMap;

/** Versions of the SDKs on the push connection (by SdkType name), sent in the heartbeat. */
public final class SdkVersionStore {
    private static final SdkVersionStore INSTANCE = new SdkVersionStore();
    private static final ConcurrentHashMap<String, String> versions = new ConcurrentHashMap<>();

    private SdkVersionStore() {
    }

    public static SdkVersionStore getInstance() {
        return INSTANCE;
    }

    public static void setSdkVersion(String type, String version) {
        versions.put(type, version);
    }

    public static String getSdkVersion(String type, String def) {
        String v = versions.get(type);
        return v == null ? def : v;
    }
}
