/*
 * Sends the praise clicks gathered since the last send as one request, capped at 20, then clears
 * the counter and the pending flag.
 */
package com.bralefen.sdk.liveinteract.fragment;

/**
 * 重置点赞数
 */
class CounterResetTask implements Runnable {
    final BaseInteractFragment fragment;

    CounterResetTask(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        // For example, 35 gathered clicks send a request for 20, and the 15 extra clicks are
        // dropped when the count resets to 0.
        if (fragment.praiseClickCount > 20)
            fragment.praiseClickCount = 20;
        fragment.sendPraiseRequest(fragment.praiseClickCount);
        fragment.praiseClickCount = 0;
        // Cleared last, so the fragment sees no reset pending once this run has sent and zeroed
        // the count.
        fragment.praiseDelayScheduled = false;
    }
}
