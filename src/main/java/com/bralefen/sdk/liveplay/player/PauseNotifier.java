/*
 * Runnable posted to the UI thread by ListenerDispatcher.notifyPauseChange; it passes the captured
 * boolean to onPauseChange on each non-null listener in its snapshot set.
 */
package com.bralefen.sdk.liveplay.player;

import java.util.Iterator;
import java.util.Set;

class PauseNotifier implements Runnable {
    final ListenerDispatcher dispatcher;
    final Set listeners;
    final boolean paused;

    PauseNotifier(ListenerDispatcher dispatcher, Set listeners, boolean paused) {
        this.dispatcher = dispatcher;
        this.listeners = listeners;
        this.paused = paused;
    }

    public void run() {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            PlayerListener listener = (PlayerListener)iterator.next();
            if(listener != null) {
                listener.onPauseChange(this.paused);
            }
        }

    }
}
