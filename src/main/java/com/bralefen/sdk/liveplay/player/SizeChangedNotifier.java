/*
 * Runnable posted to the UI thread by ListenerDispatcher.notifySizeChanged; it passes the captured
 * width and height to onSizeChanged on each non-null listener in its snapshot set.
 */
package com.bralefen.sdk.liveplay.player;

import java.util.Iterator;
import java.util.Set;

class SizeChangedNotifier implements Runnable {
    final ListenerDispatcher dispatcher;
    final Set listeners;
    final int width;
    final int height;

    SizeChangedNotifier(ListenerDispatcher dispatcher, Set listeners, int width, int height) {
        this.dispatcher = dispatcher;
        this.listeners = listeners;
        this.width = width;
        this.height = height;
    }

    public void run() {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            PlayerListener listener = (PlayerListener)iterator.next();
            if(listener != null) {
                listener.onSizeChanged(this.width, this.height);
            }
        }

    }
}
