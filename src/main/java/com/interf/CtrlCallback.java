/*
 * Maps every PlayerListener callback onto a Ctrl-named abstract method, so an implementer writes
 * only these names. onSeekComplete lands on onCtrlStopped, onBufferingUpdate on onTextureUpdated,
 * onSubtitle on onVideoInfo and onFrame on onCtrlStatus.
 */
package com.interf;

import android.view.SurfaceHolder;

/**
 * RecordManager 作为 UIPlayer 事件回调时用的名字，与 PlayerListener 同一类型
 */
public interface CtrlCallback extends PlayerListener {

    void onCtrlPrepared();

    void onCtrlCompletion();

    boolean onCtrlError(int what, int extra);

    void onCtrlStopped();

    /**
     * Redeclaring this as abstract, and onVideoSizeChanged below, ends the forwarding rings
     * inherited from PlayerListener. As a result, isReady and onReadyToStart reach implementer
     * code instead of looping back.
     */
    @Override
    boolean onCtrlIsCanStart();

    @Override
    void onVideoSizeChanged(int width, int height);

    void onTextureUpdated(int value);

    void onVideoInfo(int a, int b, int c, int d);

    void onCtrlStatus(int status, int value, long position, long duration);

    boolean onCtrlInfo(int what, int extra);

    void onSurfaceCreated(SurfaceHolder holder);

    @Override
    default void onPrepared() {
        onCtrlPrepared();
    }

    @Override
    default void onCompletion() {
        onCtrlCompletion();
    }

    @Override
    default boolean onError(int what, int extra) {
        return onCtrlError(what, extra);
    }

    @Override
    default boolean onInfo(int what, int extra) {
        return onCtrlInfo(what, extra);
    }

    @Override
    default void onSeekComplete() {
        onCtrlStopped();
    }

    @Override
    default void onBufferingUpdate(int value) {
        onTextureUpdated(value);
    }

    @Override
    default void onSurfaceChanged(SurfaceHolder holder) {
        onSurfaceCreated(holder);
    }

    @Override
    default void onSubtitle(int a, int b, int c, int d) {
        onVideoInfo(a, b, c, d);
    }

    @Override
    default void onFrame(int status, int value, long position, long duration) {
        onCtrlStatus(status, value, position, duration);
    }
}
