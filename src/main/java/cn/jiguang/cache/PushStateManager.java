package cn.jiguang.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether push is on (JPushInterface.stopPush/resumePush), kept in SharedPreferences and re-read on refresh,
 * and the one-byte sequence number the login and heartbeat packets carry.
 */
public final class PushStateManager {
    private static final String PREFS = "cn.jiguang.push.state";
    private static final PushStateManager INSTANCE = new PushStateManager();
    private volatile boolean pushEnabled = true;
    private short sequence;

    private PushStateManager() {
    }

    public static PushStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(Context context, boolean enabled) {
        pushEnabled = enabled;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("push_enabled", enabled).commit();
    }

    public void refresh(Context context) {
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        pushEnabled = p.getBoolean("push_enabled", true);
    }

    public synchronized short peekSequence() {
        return sequence;
    }

    /** Moves to the next sequence (one byte on the wire) and returns it. */
    public synchronized short nextSequence() {
        sequence = (short) ((sequence + 1) & 0xff);
        return sequence;
    }

    /** Prefix of the device key in the UDP discovery probe; none is known. */
    public String getProbePrefix() {
        return "";
    }
}
