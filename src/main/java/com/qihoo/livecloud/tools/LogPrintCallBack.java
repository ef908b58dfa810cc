/*
 * Receives each log line with an int level and an int type alongside the text.
 */
package com.qihoo.livecloud.tools;

/**
 * 直播云内部日志的回调
 */
public interface LogPrintCallBack {

    void logPrint(int level, int type, String message);
}
