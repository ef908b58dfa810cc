/*
 * Static pass-throughs that return the current thread's id and name exactly as MTThreadUtils
 * reports them.
 */
package com.qihoo.livecloud.plugin;

import com.media.utils.MTThreadUtils;

/**
 * 当前线程的 id 和名字，交给 com.media.utils.MTThreadUtils
 */
public class ThreadUtils {

    public static long getCurThreadId() {
        return MTThreadUtils.threadId();
    }

    public static String getCurThreadName() {
        return MTThreadUtils.threadName();
    }
}
