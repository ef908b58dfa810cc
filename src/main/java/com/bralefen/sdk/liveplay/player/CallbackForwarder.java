/*
 * Receives LiveCloud player events for LivePlayManager and passes each one, except user-defined
 * data, to the manager's PlayCallback. Each captured message also becomes a pooled
 * RecordManager.FrameInfo that is placed on the record manager's queue. LivePlayManager registers
 * this forwarder on the player in startPlayImpl.
 */
package com.bralefen.sdk.liveplay.player;

import com.bralefen.sdk.liveplay.record.core.RecordManager;
import com.qihoo.livecloud.OnLiveCloudCallback;

import java.nio.ByteBuffer;

class CallbackForwarder implements OnLiveCloudCallback {
    final LivePlayManager manager;
    int value;

    CallbackForwarder(LivePlayManager manager) {
        this.manager = manager;
        // 2 << 15 is 65536, a single bit used as a mask on flags in onCapMsg.
        this.value = 2 << 15;
    }
    @Override
    public void onPrepared() {
        manager.playCallback.onPrepared();
    }

    @Override
    public void onBufferingUpdate(int percent, int kbs) {
        manager.playCallback.onBufferingUpdate(percent, kbs);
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
    }

    @Override
    public void onInfo(int what, long extra) {
        manager.playCallback.onInfo(what, extra);
    }

    @Override
    public void onError(int what, long extra) {
        manager.playCallback.onError(what, extra);
    }

    @Override
    public void onDvRenderCb(int width, long pos, long now) {
        manager.playCallback.onDvRenderCb(width, pos, now);
    }

    @Override
    public void onUserDefineData(byte[] buffer) {

    }

    @Override
    public void onCapMsg(int kind, int width, int flags, int index, ByteBuffer payload, long ts) {
        manager.playCallback.onCapMsg(kind, width, flags, index, payload, ts);
        // Example: flags 65537 contains the bit, so (65537 & 65536) == 65536 gives type 1; flags 1
        // gives 0 and type 2.
        int type = ((value & flags) == value) ? 1 : 2;
        // The frame comes from obtain() rather than a constructor. Stream type is fixed at 0,
        // while index and timestamp are copied straight from the callback arguments.
        RecordManager.FrameInfo frame = RecordManager.FrameInfo.obtain();
        frame.setBuffer(payload)
                .setStreamType(0)
                .setIndex(index)
                .setTimestamp(ts)
                .setFrameType(type);
        RecordManager.getInstance().getQueue().enqueue(frame);
    }
}
