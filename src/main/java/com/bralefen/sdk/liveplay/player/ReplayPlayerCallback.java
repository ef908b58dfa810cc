/*
 * Relays LiveCloudPlayer events for ReplayManager. Each event goes to the manager's playCallback.
 * Buffering, size and error events also reach the manager's ReplayListener when one is set.
 * Capture, render and user-data events are ignored.
 */
package com.bralefen.sdk.liveplay.player;

import com.qihoo.livecloud.OnLiveCloudCallback;

import java.nio.ByteBuffer;

class ReplayPlayerCallback implements OnLiveCloudCallback {

    /**
     * The manager's listener is read on every event, so setting or clearing it takes effect from
     * the next event without registering this callback again.
     */
    final ReplayManager manager;

    ReplayPlayerCallback(ReplayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPrepared() {
        // playCallback is used without a null check, so it must be set before the player reports
        // events.
        manager.playCallback.onPrepared();
    }

    @Override
    public void onBufferingUpdate(int percent, int kbs) {
        manager.playCallback.onBufferingUpdate(percent, kbs);
        if (manager.listener != null)
            manager.listener.onBufferingUpdate(percent, kbs);
    }

    @Override
    public void onProgressChange(int position, int duration) {
        manager.playCallback.onProgressChange(position, duration);
    }

    @Override
    public void onSeekComplete() {
        manager.playCallback.onSeekComplete();
    }

    @Override
    public void onCompletion() {
        manager.playCallback.onCompletion();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        manager.playCallback.onSizeChanged(width, height);
        if (manager.listener != null)
            manager.listener.onSizeChanged(width, height);
    }

    @Override
    public void onInfo(int what, long extra) {
        manager.playCallback.onInfo(what, extra);
    }

    @Override
    public void onError(int what, long extra) {
        manager.playCallback.onError(what, extra);
        if (manager.listener != null)
            manager.listener.onError(what, extra);
    }

    @Override
    public void onCapMsg(int what, int width, int height, int size, ByteBuffer buffer, long pts) {
        // DO NOTHING
    }

    @Override
    public void onDvRenderCb(int width, long pos, long now) {
        // DO NOTHING
    }

    @Override
    public void onUserDefineData(byte[] buffer) {
        // DO NOTHING
    }
}
