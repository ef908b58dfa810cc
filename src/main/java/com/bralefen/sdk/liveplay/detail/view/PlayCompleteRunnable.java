/*
 * Runnable that, when run, calls player.open with playerListener.path on the object in
 * playerListener.owner, only while that object's attached flag is true.
 */
package com.bralefen.sdk.liveplay.detail.view;

class PlayCompleteRunnable implements Runnable {

    final VideoPlayStateListener playerListener;

    PlayCompleteRunnable(VideoPlayStateListener playerListener) {
        this.playerListener = playerListener;
    }

    @Override
    public void run() {
        if (playerListener.owner.attached) {
            playerListener.owner.player.open(playerListener.path);
        }
    }
}
