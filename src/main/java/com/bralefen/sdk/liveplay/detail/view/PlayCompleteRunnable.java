/*
 * Runnable that, when run, calls player.open with playerListener.a on the object in
 * playerListener.b, only while that object's attached flag is true.
 */
package com.bralefen.sdk.liveplay.detail.view;

class PlayCompleteRunnable implements Runnable {

    final DetailHeaderVideoView$6 playerListener;

    PlayCompleteRunnable(DetailHeaderVideoView$6 playerListener) {
        this.playerListener = playerListener;
    }

    @Override
    public void run() {
        if (playerListener.b.attached) {
            playerListener.b.player.open(playerListener.a);
        }
    }
}
