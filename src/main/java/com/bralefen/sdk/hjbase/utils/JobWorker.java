/*
 * Runs background jobs on a shared pool of three threads. For Task subclasses, it also posts
 * runnables to the main thread before and after doInBackground. The pool and main-thread Handler
 * sit in a holder class that is initialized on first use. After shutdown, submit silently drops
 * new jobs instead of letting the executor reject them.
 */
package com.bralefen.sdk.hjbase.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import com.bralefen.sdk.hjbase.base.KeepProguard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JobWorker implements KeepProguard {

    public static <T> void submit(Task<T> task) {
    	if(ThreadHolder.executor.isShutdown()) return;
        ThreadHolder.executor.submit(task);
    }

    public static void submit(Runnable job) {
    	if(ThreadHolder.executor.isShutdown()) return;
        ThreadHolder.executor.submit(job);
    }

    public static void shutdown() {
        ThreadHolder.executor.shutdown();
    }

    /**
     * The holder class is loaded on first access, so the JVM creates the pool and the Handler
     * lazily and once.
     */
    private static class ThreadHolder {
        static ExecutorService executor = Executors.newFixedThreadPool(3);
        static Handler         mainHandler = new Handler(Looper.getMainLooper());
    }

    public static abstract class Task<T> implements KeepProguard, Runnable {

        /**
         * When false, neither main-thread runnable is posted.
         */
        private boolean notifyUi = true;

        public Task(boolean notifyUi) {
            this.notifyUi = notifyUi;
        }

        protected Task() {
            this(true);
        }

        @Override
        public final void run() {
            if(notifyUi) {
                // This is posted rather than run directly, so it executes asynchronously on the
                // main thread, possibly after doInBackground has started.
                ThreadHolder.mainHandler.post(new StartTaskRunnable(this));
            }
            // If doInBackground throws, result stays null, and the completion runnable is still
            // posted with that null.
            T result = null;
            try {
                result = doInBackground();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(notifyUi) {
                ThreadHolder.mainHandler.post(new CompleteTaskRunnable(this, result));
            }
        }

        @UiThread
        public void onStart() {}

        @UiThread
        public void onComplete(T result) {}

        /**
         * Runs on a pool thread, never on the main thread.
         */
        @WorkerThread
        public abstract T doInBackground();
    }
}
