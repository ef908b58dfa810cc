/*
 * Runnable carrying a max and a progress value captured at construction; when run it sets both on
 * the progressView reached through playerListener.b, max first.
 */
package com.bralefen.sdk.liveplay.detail.view;

class ProgressRunnable implements Runnable {

    final DetailHeaderVideoView$6 playerListener;

    final int max;
    final int progress;

    ProgressRunnable(DetailHeaderVideoView$6 playerListener, int max, int progress) {
        this.playerListener = playerListener;
        this.max = max;
        this.progress = progress;
    }

    @Override
    public void run() {
        playerListener.b.progressView.setMAX(max);
        playerListener.b.progressView.setProgress(progress);
    }
}
