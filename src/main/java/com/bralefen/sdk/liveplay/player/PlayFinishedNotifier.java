/*
 * Runnable posted to the UI thread by ListenerDispatcher.notifyPlayFinished; it passes the
 * captured flag to onPlayFinished on each non-null listener in its snapshot set.
 */
package com.bralefen.sdk.liveplay.player;

import java.util.Iterator;
import java.util.Set;

class PlayFinishedNotifier implements Runnable {
    final ListenerDispatcher dispatcher;
    final Set listeners;
    final boolean finished;

    PlayFinishedNotifier(ListenerDispatcher dispatcher, Set listeners, boolean finished) {
        this.dispatcher = dispatcher;
        this.listeners = listeners;
        this.finished = finished;
    }

    public void run() {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            PlayerListener listener = (PlayerListener)iterator.next();
            if(listener != null) {
                listener.onPlayFinished(this.finished);
            }
        }

    }
}
