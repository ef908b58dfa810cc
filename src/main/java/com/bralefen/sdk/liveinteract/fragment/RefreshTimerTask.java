/*
 * Timer task that checks the praise queue on the timer thread. When the queue holds items, it
 * posts message 1235 so the handler's thread can process them.
 */
package com.bralefen.sdk.liveinteract.fragment;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    final BaseInteractFragment fragment;

    RefreshTimerTask(BaseInteractFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void run() {
        if (fragment.praiseQueue.size() > 0)
            fragment.mMainHandler.sendEmptyMessage(1235);
    }
}
