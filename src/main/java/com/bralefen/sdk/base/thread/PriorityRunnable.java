package com.bralefen.sdk.base.thread;

import com.bralefen.sdk.base.utils.LogUtils;

// This wrapper sets the thread priority before running the wrapped task.
class PriorityRunnable implements Runnable {

    final PriorityThreadFactory factory;
    final Runnable task;

    PriorityRunnable(PriorityThreadFactory f, Runnable r) {
        factory = f;
        task = r;
    }

    @Override
    public void run() {
        try {
            android.os.Process.setThreadPriority(factory.priority);
        } catch (Throwable ex) {
            LogUtils.printStackTrace(ex);
        }
        task.run();
    }
}
