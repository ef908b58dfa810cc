/*
 * Gives each PlayerEventListener callback extra aliases through default methods that forward in a
 * closed ring. A call on any name in a ring ends at whichever name the implementer overrides. If
 * no name in a ring is overridden, the forwarding never ends and the call fails with a stack
 * overflow. Overloads take part in separate rings: onVideoSizeChanged with four ints and onInfo
 * with one int.
 */
package com.interf;

import android.view.SurfaceHolder;

/**
 * UIPlayer 的事件回调，与 PlayerEventListener 同一类型。
 * 各实现类对同一回调用了不同的名字（UIPlayer 一侧、RecordPlayer、TransformController）：
 * 同一回调的各个名字互相转交（成环），实现类只需覆盖其中一个。
 */
public interface PlayerListener extends PlayerEventListener {

    /**
     * Two-name ring: onInfo and onCustomEvent.
     */
    @Override
    default boolean onInfo(int what, int extra) {
        return onCustomEvent(what, extra);
    }

    default boolean onCustomEvent(int what, int extra) {
        return onInfo(what, extra);
    }

    @Override
    default void onSeekComplete() {
        onRelease();
    }

    default void onRelease() {
        onSeekComplete();
    }

    @Override
    default void onVideoSizeChanged(int width, int height) {
        onReadyToStart(width, height);
    }

    default void onReadyToStart(int width, int height) {
        onVideoSizeChanged(width, height);
    }

    /**
     * Four-name ring: isReady, onCtrlIsCanStart, shouldContinue and shouldSwitchCodec. Overriding
     * any one of them answers all four.
     */
    @Override
    default boolean isReady() {
        return onCtrlIsCanStart();
    }

    default boolean onCtrlIsCanStart() {
        return shouldContinue();
    }

    default boolean shouldContinue() {
        return shouldSwitchCodec();
    }

    default boolean shouldSwitchCodec() {
        return isReady();
    }

    @Override
    default void onSurfaceChanged(SurfaceHolder holder) {
        onSurfaceReady(holder);
    }

    default void onSurfaceReady(SurfaceHolder holder) {
        onSurfaceChanged(holder);
    }

    /**
     * Four-name ring over subtitle data. The four-int onVideoSizeChanged is distinct from the
     * two-int size callback, which forms its own ring with onReadyToStart.
     */
    @Override
    default void onSubtitle(int a, int b, int c, int d) {
        onVideoSizeChanged(a, b, c, d);
    }

    default void onVideoSizeChanged(int a, int b, int c, int d) {
        onPhaseUpdate(a, b, c, d);
    }

    default void onPhaseUpdate(int a, int b, int c, int d) {
        onRender(a, b, c, d);
    }

    default void onRender(int a, int b, int c, int d) {
        onSubtitle(a, b, c, d);
    }

    @Override
    default void onFrame(int what, int extra, long value, long extraValue) {
        onStatusUpdate(what, extra, value, extraValue);
    }

    default void onStatusUpdate(int what, int extra, long value, long extraValue) {
        onStatistics(what, extra, value, extraValue);
    }

    default void onStatistics(int what, int extra, long value, long extraValue) {
        onProgress(what, extra, value, extraValue);
    }

    default void onProgress(int what, int extra, long value, long extraValue) {
        onFrame(what, extra, value, extraValue);
    }

    /**
     * Three-name ring. onInfo(int) here is unrelated to onInfo(int, int), which belongs to the
     * onCustomEvent ring.
     */
    @Override
    default void onBufferingUpdate(int percent) {
        onPositionUpdate(percent);
    }

    default void onPositionUpdate(int percent) {
        onInfo(percent);
    }

    default void onInfo(int percent) {
        onBufferingUpdate(percent);
    }
}
