/*
 * Debug-only assertion helpers. A false condition throws a RuntimeException tagged with the
 * calling process and thread. With AppConfig.DEBUG off, a false condition is ignored and the call
 * simply returns.
 */
package com.bralefen.sdk.base.utils;

import com.bralefen.sdk.base.thread.ThreadUtils;

public class Assertions {

    public static void check(boolean condition) {
        if (!condition && AppConfig.DEBUG) {
            throw new RuntimeException("assert " + describeThread());
        }
    }

    public static void check(boolean condition, String message) {
        if (!condition && AppConfig.DEBUG) {
            throw new RuntimeException("assert " + describeThread() + " " + message);
        }
    }

    /**
     * Builds a tag shaped like "pid:1234,tid:5,tName:main", so a failure report shows which thread
     * broke the condition.
     */
    private static String describeThread() {
        return "pid:" + android.os.Process.myPid() + ","
                + "tid:" + ThreadUtils.getCurThreadId() + ","
                + "tName:" + ThreadUtils.getCurThreadName();
    }
}
