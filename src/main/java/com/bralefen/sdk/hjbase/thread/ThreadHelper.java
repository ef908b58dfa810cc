/*
 * Passes a Runnable unchanged to ThreadUtils.runOnUiThread so it runs on the main thread.
 */
package com.bralefen.sdk.hjbase.thread;

import com.bralefen.sdk.base.thread.ThreadUtils;

/**
 * 线程辅助：在主线程执行任务（交给 base.thread.ThreadUtils）。
 */
public class ThreadHelper {

    public static void runOnUiThread(Runnable runnable) {
        ThreadUtils.runOnUiThread(runnable);
    }
}
