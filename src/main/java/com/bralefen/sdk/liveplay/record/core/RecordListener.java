/*
 * Declares the callbacks through which a RecordPlayer reports preparation, buffering, errors, info
 * codes, size changes, completion, seeks, progress and stop, plus an isReady query.
 */
package com.bralefen.sdk.liveplay.record.core;

public interface RecordListener {

    void onPrepared(RecordPlayer player);

    void onBufferingUpdate(RecordPlayer player, int percent, int circle);

    boolean isReady();

    void onError(RecordPlayer player, int what);

    void onInfo(RecordPlayer player, int what, int extra);

    void onVideoSizeChanged(RecordPlayer player, int width, int height);

    void onCompletion(RecordPlayer player);

    void onSeekComplete(RecordPlayer player, int time);

    void onProgress(int percent);

    void onStopped();
}
