/*
 * Runnable that calls onStart on the JobWorker.Task it holds when run.
 */
package com.bralefen.sdk.hjbase.utils;

class StartTaskRunnable implements Runnable {
    final JobWorker.Task task;

    StartTaskRunnable(JobWorker.Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.onStart();
    }
}
