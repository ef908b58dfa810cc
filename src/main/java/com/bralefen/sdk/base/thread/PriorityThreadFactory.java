/*
 * Creates threads named "PriorityThreadFactory#1", "#2" and so on. Their tasks are wrapped in
 * PriorityRunnable, which sets this factory's priority on the running thread before the task
 * starts.
 */
package com.bralefen.sdk.base.thread;

import com.bralefen.sdk.base.utils.Assertions;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 到达特定优先级的线程
 */
public class PriorityThreadFactory implements ThreadFactory {

    /**
     * Value handed to Process.setThreadPriority, where higher numbers mean lower priority; kept
     * when the no-arg constructor is used.
     */
    int priority = 10;

    private final AtomicInteger threadNumber = new AtomicInteger(1);

    public PriorityThreadFactory() {

    }

    public PriorityThreadFactory(int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Assertions.check(runnable != null);
        return createThread(runnable, "PriorityThreadFactory#" + threadNumber.getAndIncrement());
    }

    public Thread createThread(Runnable runnable, String name) {
        PriorityRunnable pr = new PriorityRunnable(this, runnable);
        return new Thread(pr, name);
    }

}
