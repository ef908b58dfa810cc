/*
 * Runnable that hands a stored result to a JobWorker.Task by calling its onComplete with it when
 * run.
 */
package com.bralefen.sdk.hjbase.utils;

class CompleteTaskRunnable implements Runnable {
    final JobWorker.Task task;
    final Object result;

    CompleteTaskRunnable(JobWorker.Task task, Object result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        task.onComplete(result);
    }
}
