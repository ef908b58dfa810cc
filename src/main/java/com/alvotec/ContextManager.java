/*
 * Keeps one process-wide ConLoad context in static fields, shared by every instance, and counts
 * init calls so that only the matching destroy ends it. Both public methods take the static lock
 * and delegate to their Locked counterparts, so init and destroy never interleave.
 */
package com.alvotec;

import com.ralrito.core.ConLoad;
import com.ralrito.log.Logger2;

/**
 * 全局上下文管理
 */
public class ContextManager {
    private final static String LOG_TAG = "ContextCtrl";

    private static int refCount = 0; // 引用计数
    private static ConLoad conLoader = null; // 上下文
    private static Object classLock = new Object(); // 类锁

    // 创建媒体上下文
    public int initContext(String config, int logStyle, String logDir, int logCache)
    {
        int succ = 0;
        synchronized (classLock) {
            succ = initContextLocked(config, logStyle, logDir, logCache);
        }
        return succ;
    }
    private int initContextLocked(String config, int logStyle, String logDir, int logCache)
    {
        int succ = 0;
        Logger2.info(LOG_TAG, "SystemInit m_ref= " + refCount + " path " + config + " logstyle " + logStyle + " logpath " + logDir + " nLogCache " + logCache);
        // Every call counts, including calls that find the context already created.
        refCount++;
        // A repeated init only raises the count and returns 0. Its config and log arguments are
        // not applied to the existing context.
        if (conLoader != null) {
            Logger2.error(LOG_TAG, "m_SystemCore has been created return directly m_ref " + refCount);
            return 0;
        }
        conLoader = new ConLoad();
        if (conLoader == null) {
            succ = -1;
            refCount--;
            Logger2.error(LOG_TAG, "m_SystemCore create fail m_ref " + refCount);
            return succ;
        }
        succ = conLoader.createContext(config, logStyle, logDir, logCache);
        // On failure the increment is undone and the half-made context is ended, so a later init
        // starts again from scratch.
        if (succ != 0) {
            refCount--;
            Logger2.error(LOG_TAG, "m_SystemCore ContextCreate fail m_ref " + refCount);
            conLoader.EndLoad();
            conLoader = null;
            return succ;
        }
        refCount = 1;
        Logger2.info(LOG_TAG, "SystemInit end m_ref " + refCount);
        return succ;
    }

    // 销毁媒体上下文
    public int destroyContext() {
        int succ = 0;
        synchronized (classLock) {
            succ = destroyContextLocked();
        }

        return succ;
    }
    private int destroyContextLocked() {
        Logger2.info(LOG_TAG, "SystemDone m_ref= " + refCount);
        // Example: two inits leave the count at 2. The first destroy drops it to 1 and keeps the
        // context, and the second reaches 0 and ends it.
        refCount--;
        if (refCount > 0) {
            Logger2.info(LOG_TAG, "SystemDone ref>0 not done return directly m_ref " + refCount);
            return 0;
        }
        // At zero or below the context is ended. The count is reset to 0 only when a context
        // existed.
        if (conLoader != null) {
            conLoader.EndLoad();
            conLoader = null;
            refCount = 0;
        }
        Logger2.info(LOG_TAG, "SystemDone end m_ref " + refCount);
        return 0;
    }
}
