/*
 * Receives a player's events: lifecycle steps such as prepare, seek and completion, buffering and
 * position figures, video size, numeric info and error codes, and raw data buffers.
 */
package com.qihoo.livecloud;

import java.nio.ByteBuffer;

/**
 * LiveCloudPlayer 的播放回调
 */
public interface OnLiveCloudCallback {

    void onPrepared();

    void onBufferingUpdate(int percent, int kbs);

    void onProgressChange(int position, int duration);

    void onSeekComplete();

    void onCompletion();

    void onSizeChanged(int width, int height);

    void onInfo(int what, long extra);

    void onError(int what, long extra);

    void onDvRenderCb(int width, long pos, long now);

    void onUserDefineData(byte[] buffer);

    void onCapMsg(int what, int width, int height, int size, ByteBuffer buffer, long pts);
}
