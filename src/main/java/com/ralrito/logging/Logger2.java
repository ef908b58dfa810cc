/*
 * A process-wide switch, off until enableDebugLog is called, and read through isDebugLog.
 */
package com.ralrito.logging;

/**
 * 播放引擎调试日志的开关（RecordManager 按 SDK 的调试设置打开或关闭）
 */
public class Logger2 {

    /**
     * Volatile so that loggers on other threads see a change at once.
     */
    private static volatile boolean debugLog = false;

    public static void enableDebugLog() {
        debugLog = true;
    }

    public static void disableDebugLog() {
        debugLog = false;
    }

    public static boolean isDebugLog() {
        return debugLog;
    }
}
