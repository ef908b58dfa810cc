/*
 * Event callbacks that a playback core delivers to its controller, covering preparation,
 * completion, buffering, errors, seeking, size, surface, subtitle and frame data.
 */
package com.interf;

import android.view.SurfaceHolder;

/**
 * 播放内核（EnginePlayer / MediaPlayerWrapper）交给 PlayerController 的事件回调
 */
public interface PlayerEventListener {

    void onPrepared();

    void onCompletion();

    void onBufferingUpdate(int percent);

    boolean onInfo(int what, int extra);

    boolean onError(int what, int extra);

    void onSeekComplete();

    void onVideoSizeChanged(int width, int height);

    /**
     * Queried rather than notified: the core asks whether it may start.
     */
    boolean isReady();

    void onSurfaceChanged(SurfaceHolder holder);

    void onSubtitle(int textIndex, int textLength, int posX, int posY);

    void onFrame(int width, int height, long ptsStart, long ptsEnd);
}
