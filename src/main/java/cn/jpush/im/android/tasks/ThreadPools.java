package cn.jpush.im.android.tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Thread pools for the IM's background work. */
public final class ThreadPools {
    private ThreadPools() {
    }

    /** A pool for callbacks; a ThreadPoolExecutor, so its queue can be cleared. */
    public static ExecutorService background() {
        return Executors.newCachedThreadPool();
    }

    public static ExecutorService create() {
        return Executors.newCachedThreadPool();
    }
}
