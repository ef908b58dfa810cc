/*
 * One instance, created eagerly in the static initializer and reached through getInstance, owns a
 * single-thread executor for ad hoc tasks and a single-thread scheduled executor. execute runs
 * tasks on the plain executor and replaces that executor with a new one if it has been shut down,
 * so tasks can still run after release; the scheduled executor is not replaced. release cancels
 * tracked scheduled futures and shuts down both executors with a bounded wait. shutdownExecutor is
 * a static helper that shuts down any executor passed to it, using short waits.
 */
package cn.jiguang.executor;

import cn.jiguang.log.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ExecutorManager {

    private static final String[] strings;
    private ExecutorService executor;
    private ScheduledExecutorService scheduledExecutor;
    //记录定时任务
    private ArrayList<WeakReference<ScheduledFuture<?>>> scheduledFutures;
    private static ExecutorManager	instance;
    // 优雅关闭超时时间（秒）
    private long shutdownTimeoutSeconds = 5;

    static {
        String[] encoded = {"", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        // 逐字符异或解码字符串表
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 5) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[position] = (char) (chars[position] ^ mask);
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
        instance = new ExecutorManager();
    }

    private ExecutorManager() {
        this.scheduledFutures = new ArrayList<WeakReference<ScheduledFuture<?>>>();
        this.executor = Executors.newSingleThreadExecutor();
        this.scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    }

    public static ExecutorManager getInstance() {
        return instance;
    }
    /**
     * 关闭线程池
     */
    public static void shutdownExecutor(ExecutorService executor) {
        Logger2.debug(strings[1], strings[4]);
        if (executor == null) {
            Logger2.info(strings[1], strings[6]);
            return;
        }
        try {
            executor.shutdown();
            final long waitTimeout = 100;
            if (!executor.awaitTermination(waitTimeout, TimeUnit.MILLISECONDS)) {
                // 还没关闭，强制关闭
                executor.shutdownNow();
                // 等待强制关闭
                if (!executor.awaitTermination(waitTimeout, TimeUnit.MILLISECONDS)) {
                    Logger2.debug(strings[1], strings[5]);
                }
            }
        } catch (InterruptedException e) {
            executor.shutdownNow();
            Logger2.debug(strings[1], strings[3]);
            // Restores the interrupt flag cleared by awaitTermination so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
        Logger2.debug(strings[1], strings[7]);
    }
    /**
     * 优雅关闭所有线程池
     */
    public final void release() {
        try {
            for (WeakReference<ScheduledFuture<?>> weakReference : scheduledFutures) {
                ScheduledFuture<?> future = weakReference.get();
                if (future != null) {
                    future.cancel(false);
                }
            }
            scheduledFutures.clear();

            // 优雅关闭所有线程池
            if (!executor.isShutdown()) {
                executor.shutdown();
            }

            if (!scheduledExecutor.isShutdown()) {
                scheduledExecutor.shutdown();
            }

            // 等待线程池结束，但设置超时
            executor.awaitTermination(shutdownTimeoutSeconds, TimeUnit.SECONDS);
            scheduledExecutor.awaitTermination(shutdownTimeoutSeconds, TimeUnit.SECONDS);

        } catch (Exception e) {
            Logger2.warn(strings[1], strings[0] + e.getMessage());
        }
    }

    /**
     * The executor field is read once into a local, and a new executor is created if it was shut
     * down; a rejection is logged rather than thrown to the caller.
     */
    public final void execute(Runnable r) {
        ExecutorService executorService = executor;
        if (executorService.isShutdown()) {
            executorService = executor = Executors.newSingleThreadExecutor();
        }

        try {
            executorService.execute(r);
        } catch (RejectedExecutionException e) {
            Logger2.error(strings[1], strings[2] + e);
        }
    }

}
