/*
 * Sits between a player core and the PlayerController's listener, passing each callback on to
 * owner.listener when one is set. onPrepared first sets owner.prepared, so isPrepared turns true
 * even when no listener is set.
 */
package com.player;

import android.view.SurfaceHolder;

import com.interf.PlayerEventListener;

/**
 * owner.listener is read on every call, so changes made by open or release take effect at once.
 */
class ListenerForwarder implements PlayerEventListener {
    final PlayerController owner;

    ListenerForwarder(PlayerController i_own) {
        owner = i_own;
    }

    @Override
    public void onPrepared() {
        owner.prepared = true;
        if (owner.listener != null)
            owner.listener.onPrepared();
        return;
    }

    @Override
    public void onCompletion() {
        if (owner.listener != null)
            owner.listener.onCompletion();
        return;
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (owner.listener != null)
            owner.listener.onBufferingUpdate(percent);
        return;
    }

    /**
     * With no listener set, onInfo and onError return true, as if the event was handled.
     */
    @Override
    public boolean onInfo(int what, int extra) {
        if (owner.listener != null)
            return owner.listener.onInfo(what, extra);
        return true;
    }

    @Override
    public boolean onError(int what, int extra) {
        if (owner.listener != null)
            return owner.listener.onError(what, extra);
        return true;
    }

    @Override
    public void onSeekComplete() {
        if (owner.listener != null)
            owner.listener.onSeekComplete();
        return;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (owner.listener != null)
            owner.listener.onVideoSizeChanged(width, height);
        return;
    }

    /**
     * isReady defaults to false when no listener is set.
     */
    @Override
    public boolean isReady() {
        if (owner.listener != null)
            return owner.listener.isReady();
        return false;
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder) {
        if (owner.listener != null)
            owner.listener.onSurfaceChanged(holder);
        return;
    }

    @Override
    public void onSubtitle(int textIndex, int textLength, int posX, int posY) {
        if (owner.listener != null)
            owner.listener.onSubtitle(textIndex, textLength, posX, posY);
        return;
    }

    @Override
    public void onFrame(int width, int height, long ptsStart, long ptsEnd) {
        if (owner.listener != null)
            owner.listener.onFrame(width, height, ptsStart, ptsEnd);
        return;
    }
}
