/*
 * Most values go through DeviceConfig's SharedPreferences, which are null until Config.context is
 * set, so before that getters return their defaults or 0 and setters store nothing. The udid and
 * stored id instead use the Context passed in, with the same prefs file. Server choice falls from
 * the last saved server to the system property and then to stored defaults. Login state lives only
 * in a volatile in-memory flag and is lost with the process.
 */
package cn.jiguang.data;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jiguang.core.Config;

/**
 * The connection's bookkeeping: the last and default push server, the heartbeat interval, request ids, the last
 * login code, discovery and network marks and the stored device ids, kept in the core's SharedPreferences.
 * The default server comes from the system property "jpush.server" ("host:port") or the prefs' default_host/default_port.
 */
public final class AppInfo {
    private static volatile boolean active;

    private AppInfo() {
    }

    private static SharedPreferences prefs() {
        return DeviceConfig.prefs();
    }

    /**
     * Unlike prefs(), this does not wait for Config.context; the caller's context must be
     * non-null.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(DeviceConfig.PREFS, Context.MODE_PRIVATE);
    }

    private static String[] serverSetting() {
        String setting = System.getProperty("jpush.server");
        if (setting == null || setting.lastIndexOf(':') <= 0) {
            return null;
        }
        int colon = setting.lastIndexOf(':');
        return new String[]{setting.substring(0, colon), setting.substring(colon + 1)};
    }

    public static String getDefaultHost() {
        String[] setting = serverSetting();
        return setting != null ? setting[0] : DeviceConfig.getString("default_host", null);
    }

    public static int getDefaultPort() {
        String[] setting = serverSetting();
        if (setting != null) {
            try {
                // A bad port such as "host:" or "host:abc" gives 0, not the stored default.
                return Integer.parseInt(setting[1].trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        // The stored port is a long narrowed to int.
        return (int) DeviceConfig.getLong("default_port");
    }

    /** The server that answered last; when none did yet, the configured default. */
    public static String getLastHost() {
        String host = DeviceConfig.getString("last_host", null);
        return host != null ? host : getDefaultHost();
    }

    public static int getLastPort() {
        SharedPreferences p = prefs();
        // The port follows last_host's presence, so host and port both come from the saved pair or
        // both from the defaults.
        return p != null && p.contains("last_host") ? p.getInt("last_port", 0) : getDefaultPort();
    }

    public static void saveLastServer(String host, int port) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString("last_host", host).putInt("last_port", port).commit();
        }
    }

    public static String getLastDiscoveryResponse() {
        return DeviceConfig.getString("discovery_response", null);
    }

    public static void markDiscovered() {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putLong("discovered_at", System.currentTimeMillis()).commit();
        }
    }

    public static boolean needsDiscovery() {
        // True until markDiscovered has written a time, and also while the prefs are unreadable,
        // since getLong then gives 0.
        return DeviceConfig.getLong("discovered_at") == 0L;
    }

    /** True when the network differs from the one seen last time; remembers the new one. */
    public static boolean isNetworkChanged(String networkName) {
        SharedPreferences p = prefs();
        if (p == null) {
            // Without prefs every call reports a change.
            return true;
        }
        String last = p.getString("network_name", null);
        // The new name is stored before the compare, so a second call with the same name returns
        // false.
        p.edit().putString("network_name", networkName).commit();
        return last == null || !last.equals(networkName);
    }

    public static synchronized long nextRequestId() {
        // Synchronized so two callers cannot read the same value; the first id is 1, and without
        // prefs every call returns 1 because nothing is stored.
        long id = DeviceConfig.getLong("request_id") + 1;
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putLong("request_id", id).commit();
        }
        return id;
    }

    public static void saveLoginCode(int code) {
        // Only code 0 marks the session logged in; any other code clears it.
        active = code == 0;
    }

    /** Logged in on the current connection. */
    public static boolean isActive() {
        return active;
    }

    /** Connection gone: the session must log in again. */
    public static void resetSession() {
        active = false;
        DeviceConfig.setSessionId(0);
    }

    /** Registration refused: forget it as well. */
    public static void clearSession() {
        resetSession();
        DeviceConfig.clearLogin();
    }

    public static void setHeartbeatInterval(long intervalMillis) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putLong("heartbeat_interval", intervalMillis).commit();
        }
    }

    /** Seconds until the next alarm-driven heartbeat: the interval the server gave. */
    public static long getAlarmInterval() {
        // The interval is stored in milliseconds; e.g. 290000 gives 290 seconds.
        return DeviceConfig.getLong("heartbeat_interval") / 1000L;
    }

    public static long getTimeOffset() {
        return DeviceConfig.getLong("time_offset");
    }

    /** Seconds on the server's clock. */
    public static long getReportTime() {
        // The stored offset is in milliseconds and is added before dividing, so an offset of 5000
        // moves the result by 5 seconds.
        return (System.currentTimeMillis() + getTimeOffset()) / 1000L;
    }

    public static long getTimestamp() {
        return getReportTime();
    }

    public static long getUid() {
        return DeviceConfig.getUid();
    }

    public static long getId() {
        return DeviceConfig.getJuid();
    }

    public static String getIdentifier() {
        return DeviceConfig.getRegistrationId();
    }

    public static String getChannel(String def) {
        return DeviceConfig.getString("channel", def);
    }

    public static String getVersion(String def) {
        // A null Config.context or a failed package lookup falls to the catch and returns def.
        Context context = Config.context;
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? def : name;
        } catch (Exception e) {
            return def;
        }
    }

    public static String getHashedMac() {
        return DeviceConfig.getString("hashed_mac", null);
    }

    public static ConnectionState getDeviceSnapshot() {
        // Each field may be null when nothing was recorded; ConnectionState.isEmpty treats null
        // and "" alike.
        return new ConnectionState(DeviceConfig.getString("snapshot_imei", null), DeviceConfig.getString("snapshot_secure_id", null), DeviceConfig.getString("snapshot_mac", null));
    }

    public static String getUdid(Context context) {
        return prefs(context).getString("udid", null);
    }

    public static void setUdid(Context context, String udid) {
        prefs(context).edit().putString("udid", udid).commit();
    }

    public static String getStoredId(Context context) {
        return prefs(context).getString("stored_id", null);
    }

    public static void setStoredId(Context context, String id) {
        prefs(context).edit().putString("stored_id", id).commit();
    }
}
