/*
 * Callbacks for a playback observer; ListenerDispatcher delivers each one on the UI thread.
 */
package com.bralefen.sdk.liveplay.player;

public interface PlayerListener {
    void onPrepared();

    void onSizeChanged(int width, int height);

    void onPlayFinished(boolean finished);

    void onCompletion();

    void onProgressChange(int progress, int length);

    void onPauseChange(boolean visible);

    void onLoadingChange(boolean visible);
}
