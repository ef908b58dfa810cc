/*
 * Static pass-throughs that forward each call unchanged to the matching MTThreadUtils method.
 * HttpApi uses runOnUiThread to deliver network callbacks.
 */
package com.bralefen.sdk.base.thread;

import com.media.utils.MTThreadUtils;

public class ThreadUtils {

    public static long getCurThreadId() {
        return MTThreadUtils.threadId();
    }

    public static String getCurThreadName() {
        return MTThreadUtils.threadName();
    }

    public static void runOnUiThread(Runnable runnable) {
        MTThreadUtils.runOnMainThread(runnable);
    }
}
