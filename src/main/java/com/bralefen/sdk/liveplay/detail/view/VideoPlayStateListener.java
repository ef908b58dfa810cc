/*
 * Receives playback callbacks from a BralefenPlayView for one DetailVideoHeader and video path.
 * Each progress report goes to a new ProgressRunnable through ThreadHelper.runOnUiThread. A
 * completion schedules a PlayCompleteRunnable one second later, unless the header's attached flag
 * is false. The seek, first-frame, error, size and capture callbacks are ignored.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.os.Handler;
import android.os.Looper;

import com.bralefen.sdk.hjbase.thread.ThreadHelper;
import com.bralefen.sdk.liveplay.record.play.BralefenPlayView;

/**
 * Play state listener that forwards progress to the UI thread and restarts
 * handling shortly after playback completes.
 */
class VideoPlayStateListener implements BralefenPlayView.OnPlayStateListener {

    final DetailVideoHeader owner;
    final String path;

    VideoPlayStateListener(DetailVideoHeader controller, String path) {
        owner = controller;
        this.path = path;
    }

    @Override
    public void onProgress(int duration, int position) {
        // Each progress tick creates its own runnable carrying the duration and position of that
        // callback.
        ThreadHelper.runOnUiThread(new ProgressRunnable(this,
                duration, position));
    }

    @Override
    public void onSeekCompelete() {

    }

    @Override
    public void onPlayCompelete() {
        if (!owner.attached) { // only continue while playback is still active
            return;
        }
        // The handler is bound to the main looper, so the runnable runs on the main thread after
        // 1000 ms, whichever thread reported the completion.
        new Handler(Looper.getMainLooper()).postDelayed(new PlayCompleteRunnable(this),
                1000L);

    }

    @Override
    public void onPlayFirstFrame() {

    }

    @Override
    public void onError(int what, int extra) {
    }

    @Override
    public void onVideoSizeChanged(int mVideoWidth, int mVideoHeight) {
    }

    @Override
    public void onCaptureComplete() {

    }
}
