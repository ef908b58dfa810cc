/*
 * Keeps the tracker and context given at construction and passes both unchanged to processPause
 * when run, just as the activity pause task does for activities.
 */
package cn.jiguang.page.stat;

import android.content.Context;

/** Runs PageTracker.processPause on the tracker's executor. */
final class PagePauseTask implements Runnable {
    private final PageTracker tracker;
    private final Context context;

    PagePauseTask(PageTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public void run() {
        PageTracker.processPause(tracker, context);
    }
}
