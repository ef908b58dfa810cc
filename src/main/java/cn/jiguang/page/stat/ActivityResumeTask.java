/*
 * Keeps the tracker and context given at construction and passes both unchanged to the static
 * resume handler when run, on whatever thread runs it.
 */
package cn.jiguang.page.stat;

import android.content.Context;

/** Runs PageTracker.processResume on the tracker's executor. */
final class ActivityResumeTask implements Runnable {
    private final PageTracker tracker;
    private final Context context;

    ActivityResumeTask(PageTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public void run() {
        PageTracker.processResume(tracker, context);
    }
}
