/*
 * A TimerTask that calls timerTaskRun on an ITimerTask held weakly, so the timer doesn't keep it
 * reachable. After it is collected, each run does nothing.
 */
package com.bralefen.sdk.hjbase.utils;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

public class WeakTimerTask extends TimerTask {

    WeakReference<ITimerTask> timerTaskImp;

    public WeakTimerTask(ITimerTask impl) {
        super();
        timerTaskImp = new WeakReference<ITimerTask>(impl);
    }

    public void run() {
        ITimerTask impl = timerTaskImp != null ? timerTaskImp.get() : null;
        if(impl != null) {
            impl.timerTaskRun();
        }
    }
}
