package cn.jiguang.data;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jiguang.core.Config;
import cn.jiguang.core.connection.ServiceType;

/**
 * The registration the push server gave (juid, password, registration id, device id), the session id, the app key
 * and the report switches, kept in the core's SharedPreferences (reached through Config.context).
 */
public final class DeviceConfig {
    static final String PREFS = "cn.jiguang.core.config";
    private static ServiceType serviceType;
    private static int sessionId;

    private DeviceConfig() {
    }

    static SharedPreferences prefs() {
        Context context = Config.context;
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static String getString(String key, String def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getString(key, def);
    }

    static long getLong(String key) {
        SharedPreferences p = prefs();
        return p == null ? 0L : p.getLong(key, 0L);
    }

    private static boolean getBoolean(String key, boolean def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getBoolean(key, def);
    }

    public static boolean isReady() {
        return Config.context != null;
    }

    /** Stores a value under the key (Long, Integer, Boolean or String). */
    public static void put(String key, Object value) {
        SharedPreferences p = prefs();
        if (p == null) {
            return;
        }
        SharedPreferences.Editor e = p.edit();
        if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value == null) {
            e.remove(key);
        } else {
            e.putString(key, value.toString());
        }
        e.commit();
    }

    public static void setValue(String key, Object value) {
        put(key, value);
    }

    public static void saveLoginResult(long juid, String password, String registrationId, String deviceId) {
        SharedPreferences p = prefs();
        if (p == null) {
            return;
        }
        p.edit().putLong("juid", juid).putString("password", password).putString("registration_id", registrationId)
                .putString("device_id", deviceId).commit();
    }

    /** Forgets the registration (AppInfo.clearSession after an app-key or registration refusal). */
    static void clearLogin() {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().remove("juid").remove("password").remove("registration_id").commit();
        }
        sessionId = 0;
    }

    public static long getJuid() {
        return getLong("juid");
    }

    /** The user id reports are signed with: the juid. */
    public static long getUid() {
        return getJuid();
    }

    /** The heartbeat cipher's key seed: the juid. */
    public static long getId() {
        return getJuid();
    }

    public static String getPassword() {
        return getString("password", null);
    }

    /** The heartbeat's token: the password the login gave. */
    public static String getToken() {
        return getPassword();
    }

    public static String getRegistrationId() {
        return getString("registration_id", null);
    }

    /** The app key configured for this app (none is set here: partner keys stay unset). */
    public static String getConfiguredValue() {
        return getString("appkey", null);
    }

    public static String getAppKey() {
        String key = getConfiguredValue();
        return key == null ? "" : key;
    }

    public static String getDeviceId() {
        return getString("device_id", null);
    }

    public static void setDeviceId(String id) {
        put("device_id", id);
    }

    public static void clearDeviceId() {
        put("device_id", null);
    }

    public static void setSessionId(int sid) {
        sessionId = sid;
    }

    public static int getSessionId() {
        return sessionId;
    }

    public static ServiceType getServiceType() {
        return serviceType;
    }

    public static void setServiceType(ServiceType type) {
        serviceType = type;
    }

    public static String getReportHost() {
        return getString("report_host", null);
    }

    public static boolean isReportEnabled() {
        return getBoolean("report_enabled", true);
    }

    /** Reports can go once the device is registered. */
    public static boolean canReport() {
        return isReady() && getUid() != 0L;
    }

    public static boolean isCrashReportEnabled() {
        return getBoolean("crash_report_enabled", true);
    }

    public static void setCrashReportEnabled(boolean enabled) {
        put("crash_report_enabled", enabled);
    }

    public static boolean skipReceiverCheck() {
        return getBoolean("skip_receiver_check", false);
    }
}
