/*
 * Keeps the session in static fields behind one class lock, so start and clear replace uid, name
 * and token together and a reader never sees a mix of two sessions. Request ids come from a
 * separate atomic counter and need no lock.
 */
package cn.jpush.im.android;

import java.util.concurrent.atomic.AtomicLong;

/** The logged-in IM user: uid, user name and session token, and how arriving messages notify. */
public final class UserSession {
    private static long uid;
    private static String username;
    private static String token;
    /**
     * 7 is sound, vibration and light together (1 + 2 + 4), the flag values
     * JMessageClient.setNotificationFlag documents.
     */
    private static int notificationFlags = 7;
    private static int notificationMode;
    private static final AtomicLong requestId = new AtomicLong();

    private UserSession() {
    }

    public static synchronized void start(long id, String name, String sessionToken) {
        uid = id;
        username = name;
        token = sessionToken;
    }

    public static synchronized void clear() {
        // A uid of 0 means no one is logged in; JMessageClient.logout checks for this.
        uid = 0;
        username = null;
        token = null;
    }

    public static synchronized long getUid() {
        return uid;
    }

    public static synchronized String getUsername() {
        return username;
    }

    public static synchronized String getToken() {
        return token;
    }

    public static synchronized int getNotificationFlags() {
        return notificationFlags;
    }

    public static synchronized void setNotificationFlags(int flags) {
        notificationFlags = flags;
    }

    public static synchronized int getNotificationMode() {
        return notificationMode;
    }

    /**
     * Starts at 1 and rises by one per call across the process, whether or not anyone is logged
     * in.
     */
    public static long getRequestId() {
        return requestId.incrementAndGet();
    }
}
