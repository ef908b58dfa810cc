package com.bralefen.sdk.liveplay.player;

import java.util.Iterator;
import java.util.Set;

class RotateNotifier implements Runnable {
    final ListenerDispatcher dispatcher;
    final Set listeners;
    final boolean rotate;

    RotateNotifier(ListenerDispatcher dispatcher, Set listeners, boolean rotate) {
        this.dispatcher = dispatcher;
        this.listeners = listeners;
        this.rotate = rotate;
    }

    public void run() {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            PlayerListener listener = (PlayerListener)iterator.next();
            if(listener != null) {
                listener.onRotateChanged(this.rotate);
            }
        }

    }
}
