/*
 * Runnable carrying a max and a progress value captured at construction; when run it sets both on
 * the progressView reached through playerListener.owner, max first.
 */
package com.bralefen.sdk.liveplay.detail.view;

class ProgressRunnable implements Runnable {

    final VideoPlayStateListener playerListener;

    final int max;
    final int progress;

    ProgressRunnable(VideoPlayStateListener playerListener, int max, int progress) {
        this.playerListener = playerListener;
        this.max = max;
        this.progress = progress;
    }

    @Override
    public void run() {
        playerListener.owner.progressView.setMAX(max);
        playerListener.owner.progressView.setProgress(progress);
    }
}
