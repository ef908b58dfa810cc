/*
 * Posted to the flash button through View.post so it runs on the UI thread; it shows the flash
 * button only while the back camera is active and removes it from layout for the front camera.
 */
package com.bralefen.sdk.live.ui;

import android.view.View;

class FlashButtonUpdater implements Runnable {

    final InteractFragment owner;

    FlashButtonUpdater(InteractFragment interactFragment) {
        owner = interactFragment;
    }

    @Override
    public void run() {
        if (!owner.liveController.isFrontCamera()) {
            owner.flashButton.setVisibility(View.VISIBLE);
        } else {
            owner.flashButton.setVisibility(View.GONE);
        }
    }
}
