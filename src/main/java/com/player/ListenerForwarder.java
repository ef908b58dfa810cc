package com.player;

import android.view.SurfaceHolder;

import com.interf.PlayerEventListener;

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
    public void onBufferingUpdate(int i_id) {
        if (owner.listener != null)
            owner.listener.onBufferingUpdate(i_id);
        return;
    }

    @Override
    public boolean onInfo(int i_was, int i_len) {
        if (owner.listener != null)
            return owner.listener.onInfo(i_was, i_len);
        return true;
    }

    @Override
    public boolean onError(int i_was, int i_len) {
        if (owner.listener != null)
            return owner.listener.onError(i_was, i_len);
        return true;
    }

    @Override
    public void onSeekComplete() {
        if (owner.listener != null)
            owner.listener.onSeekComplete();
        return;
    }

    @Override
    public void onVideoSizeChanged(int i_was, int i_len) {
        if (owner.listener != null)
            owner.listener.onVideoSizeChanged(i_was, i_len);
        return;
    }

    @Override
    public boolean isReady() {
        if (owner.listener != null)
            return owner.listener.isReady();
        return false;
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder i_sh) {
        if (owner.listener != null)
            owner.listener.onSurfaceChanged(i_sh);
        return;
    }

    @Override
    public void onSubtitle(int i_len, int i_id, int i_w, int i_demo) {
        if (owner.listener != null)
            owner.listener.onSubtitle(i_len, i_id, i_w, i_demo);
        return;
    }

    @Override
    public void onFrame(int i_len, int i_id, long i_w, long i_demo) {
        if (owner.listener != null)
            owner.listener.onFrame(i_len, i_id, i_w, i_demo);
        return;
    }
}
