/*
 * Runnable posted to the UI thread by ListenerDispatcher.notifyPrepared; it calls onPrepared on
 * each non-null listener in its snapshot set.
 */
package com.bralefen.sdk.liveplay.player;

import java.util.Iterator;
import java.util.Set;

class PreparedNotifier implements Runnable {
    final ListenerDispatcher dispatcher;
    final Set listeners;

    PreparedNotifier(ListenerDispatcher dispatcher, Set listeners) {
        this.dispatcher = dispatcher;
        this.listeners = listeners;
    }

    public void run() {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            PlayerListener listener = (PlayerListener)iterator.next();
            if(listener != null) {
                listener.onPrepared();
            }
        }

    }
}
