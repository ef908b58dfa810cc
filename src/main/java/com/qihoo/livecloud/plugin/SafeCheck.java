/*
 * Debug assertion helper. When the condition is false and AppConfig.DEBUG is true, it throws a
 * RuntimeException whose message holds the process ID, thread ID and thread name, plus the given
 * text. With DEBUG off it never throws.
 */
package com.qihoo.livecloud.plugin;

/**
 * Assert the condition(If the true break and false throw exception).
 *
 */
public class SafeCheck {
    public static void safeCheck(boolean expression) {
        if (!expression && AppConfig.DEBUG) {
            throw new RuntimeException("assert " + getThreadInfo());
        }
    }

    public static void safeCheck(boolean expression, String s) {
        if (!expression && AppConfig.DEBUG) {
            throw new RuntimeException("assert " + getThreadInfo() + " " + s);
        }
    }

    private static String getThreadInfo() {
        return "pid:" + android.os.Process.myPid() + ",tid:" + ThreadUtils.getCurThreadId() + ",tName:" + ThreadUtils.getCurThreadName();
    }
}
