package com.bralefen.sdk.liveplay.record.core;

/**
 * RecordPlayer's callbacks in the form RecordPlayer calls them and BralefenPlayView.PlayerCallback
 * implements them (RecordListener of this package has an older set of names and is used by neither).
 * onPlayStart ≈ onBeginPlay and shouldContinue ≈ isReady hand on to the implemented names.
 */
public interface RecordPlayListener {

    void onPrepared(RecordPlayer player, int width, int height);

    void onCompletion(RecordPlayer player);

    boolean isReady();

    void onBeginPlay(RecordPlayer player, int userData);

    void onPlaySuccess(RecordPlayer player);

    void onError(RecordPlayer player, int what, int extra);

    void onStateChanged(RecordPlayer player, int state);

    void onSeek(int second);

    void onSeekComplete();

    void onVideoSizeChanged(RecordPlayer player, int width, int height);

    default void onPlayStart(RecordPlayer player, int userData) {
        onBeginPlay(player, userData);
    }

    /** the engine let go of its capture; nothing of this version reacts to it */
    default void onFreeCapture(RecordPlayer player, int userData) {
    }

    default boolean shouldContinue() {
        return isReady();
    }
}
