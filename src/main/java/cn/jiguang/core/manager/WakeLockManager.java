/*
 * A singleton slot for one PowerManager.WakeLock: setWakeLock replaces the stored reference
 * without releasing the old lock, and getWakeLock returns null until a lock is set.
 */
package cn.jiguang.core.manager;

import android.os.PowerManager;

/** Keeps the wake lock DeviceInfo acquires and releases. */
public final class WakeLockManager {
    private static final WakeLockManager INSTANCE = new WakeLockManager();
    private PowerManager.WakeLock wakeLock;

    private WakeLockManager() {
    }

    public static WakeLockManager getInstance() {
        return INSTANCE;
    }

    public PowerManager.WakeLock getWakeLock() {
        return wakeLock;
    }

    public void setWakeLock(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }
}
