/*
 * Holds one lazily created EventBus and wraps register, isRegistered, unregister and post so that
 * null arguments are ignored. The bus is built on first use over a fixed pool of five threads at
 * priority 3, and each wrapper obtains it through getEventBus, so no separate init call is needed.
 */
package com.bralefen.sdk.hjbase.eventbus;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * 统一的eventbus manager类
 */
public class EventBusManager {

    private static int poolSize = 5;

    private static int threadPriority = 3;

    private EventBusManager() {
    }

    private static ThreadPoolExecutor createExecutor(int size, int priority) {
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        // Core and maximum size are equal and the queue is unbounded, so the pool never grows past
        // size threads and extra tasks wait in the queue.
        return new ThreadPoolExecutor(size, size, 0, TimeUnit.MILLISECONDS,
                queue, createThreadFactory(priority, "event-pool-"));
    }

    private static ThreadFactory createThreadFactory(int threadPriority, String threadNamePrefix) {
        return new PoolThreadFactory(threadPriority, threadNamePrefix);
    }

    private static volatile EventBus eventBus;

    public static EventBus getEventBus() {
        // Double-checked locking on EventBus.class: the volatile field publishes only a fully
        // built bus, and the inner check stops two threads that both saw null from building two
        // buses.
        if(eventBus == null) {
            synchronized(EventBus.class) {
                if(eventBus == null) {

                    ThreadPoolExecutor executor = createExecutor(poolSize, threadPriority);

                    eventBus = EventBus.builder()
                            .executorService(executor)
                            .build();

                }
            }
        }
        return eventBus;
    }

    public static void register(Object object) {
        if(object == null) return;

        EventBus bus = getEventBus();
        // EventBus throws when an object is registered twice, so this check makes repeat calls
        // harmless.
        if(!bus.isRegistered(object)) {
            bus.register(object);
        }
    }

    public static boolean isRegistered(Object object) {
        if(object == null) return false;
        return getEventBus().isRegistered(object);
    }

    public static void unregister(Object object) {
        if(object == null) return;

        getEventBus().unregister(object);
    }

    public static void post(Object object) {
        if(object == null) return;
        getEventBus().post(object);
    }


    /**
     * 线程池定义
     */
    private static class PoolThreadFactory implements ThreadFactory {
        /**
         * Static, so each new factory takes the next pool number; the first names its threads
         * event-pool-1-thread-1, event-pool-1-thread-2 and so on.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final int priority;
        private final String namePrefix;

        PoolThreadFactory(int priority, String prefix) {
            this.priority = priority;
            this.group = Thread.currentThread().getThreadGroup();
            this.namePrefix = prefix + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0L);
            // New threads inherit daemon status from their creator, so this keeps every pool
            // thread non-daemon; priority 3 is below Thread.NORM_PRIORITY.
            if (t.isDaemon())
                t.setDaemon(false);

            t.setPriority(priority);
            return t;
        }
    }
}
