package cn.jpush.im.android;

import android.content.Context;

/** The IM's process state: the application context, the open chat, and unread messages over all conversations. */
public final class TotalUnreadCounter {
    public static Context appContext;
    public static Context context;
    /** Key (target id + app key, or group id) of the conversation on screen, if any. */
    public static volatile String chattingTarget;
    private static int total;

    private TotalUnreadCounter() {
    }

    public static synchronized void add(int count) {
        total = Math.max(0, total + count);
    }

    public static synchronized int get() {
        return total;
    }
}
