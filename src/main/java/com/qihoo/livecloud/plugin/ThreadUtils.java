package com.qihoo.livecloud.plugin;

import com.media.utils.ThreadUtils2;

/**
 * 当前线程的 id 和名字，交给 com.media.utils.ThreadUtils2
 */
public class ThreadUtils {

    public static long getCurThreadId() {
        return ThreadUtils2.threadId();
    }

    public static String getCurThreadName() {
        return ThreadUtils2.threadName();
    }
}
