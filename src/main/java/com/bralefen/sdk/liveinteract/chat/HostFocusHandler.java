/*
 * A Handler bound to a HostFocusView whose handleMessage does nothing for any message.
 */
package com.bralefen.sdk.liveinteract.chat;

import android.os.Handler;
import android.os.Message;

class HostFocusHandler extends Handler {

    final HostFocusView hostView;

    HostFocusHandler(HostFocusView hostView) {
        this.hostView = hostView;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
