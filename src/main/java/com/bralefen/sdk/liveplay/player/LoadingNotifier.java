/*
 * Runnable posted to the UI thread by ListenerDispatcher.notifyLoadingChange; it passes the
 * captured boolean to onLoadingChange on each non-null listener in its snapshot set.
 */
package com.bralefen.sdk.liveplay.player;

import java.util.Iterator;
import java.util.Set;

class LoadingNotifier implements Runnable {
    final ListenerDispatcher dispatcher;
    final Set listeners;
    final boolean loading;

    LoadingNotifier(ListenerDispatcher dispatcher, Set listeners, boolean loading) {
        this.dispatcher = dispatcher;
        this.listeners = listeners;
        this.loading = loading;
    }

    public void run() {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            PlayerListener listener = (PlayerListener)iterator.next();
            if(listener != null) {
                listener.onLoadingChange(this.loading);
            }
        }

    }
}
