package com.bralefen.sdk.base.thread;

import com.media.utils.ThreadUtils2;

public class ThreadUtils {

    public static long getCurThreadId() {
        return ThreadUtils2.threadId();
    }

    public static String getCurThreadName() {
        return ThreadUtils2.threadName();
    }

    public static void runOnUiThread(Runnable runnable) {
        ThreadUtils2.runOnMainThread(runnable);
    }
}
