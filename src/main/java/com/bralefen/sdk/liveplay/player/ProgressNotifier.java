/*
 * Runnable posted to the UI thread by ListenerDispatcher.notifyProgressChange; it passes the
 * captured progress and length to onProgressChange on each non-null listener in its snapshot set.
 */
package com.bralefen.sdk.liveplay.player;

import java.util.Iterator;
import java.util.Set;

class ProgressNotifier implements Runnable {
    final ListenerDispatcher dispatcher;
    final Set listeners;
    final int progress;
    final int length;

    ProgressNotifier(ListenerDispatcher dispatcher, Set listeners, int progress, int length) {
        this.dispatcher = dispatcher;
        this.listeners = listeners;
        this.progress = progress;
        this.length = length;
    }

    public void run() {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            PlayerListener listener = (PlayerListener)iterator.next();
            if(listener != null) {
                listener.onProgressChange(this.progress, this.length);
            }
        }

    }
}
