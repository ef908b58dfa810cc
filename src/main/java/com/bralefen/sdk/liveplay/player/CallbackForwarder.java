package com.bralefen.sdk.liveplay.player;

import com.bralefen.sdk.liveplay.record.core.RecordManager;
import com.qihoo.livecloud.OnLiveCloudCallback;

import java.nio.ByteBuffer;

class CallbackForwarder implements OnLiveCloudCallback {
    final LivePlayManager manager;
    int value;

    CallbackForwarder(LivePlayManager manager) {
        this.manager = manager;
        this.value = 2 << 15;
    }
    @Override
    public void onPrepared() {
        manager.playCallback.onPrepared();
    }

    @Override
    public void onBufferingUpdate(int i, int i1) {
        manager.playCallback.onBufferingUpdate(i, i1);
    }

    @Override
    public void onProgressChange(int i, int i1) {
        manager.playCallback.onProgressChange(i, i1);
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
    public void onSizeChanged(int i, int i1) {
        manager.playCallback.onSizeChanged(i, i1);
    }

    @Override
    public void onInfo(int what, long extra) {
        manager.playCallback.onInfo(what, extra);
    }

    @Override
    public void onError(int i, long l) {
        manager.playCallback.onError(i, l);
    }

    @Override
    public void onDvRenderCb(int i, long l, long l1) {
        manager.playCallback.onDvRenderCb(i, l, l1);
    }

    @Override
    public void onUserDefineData(byte[] bytes) {

    }

    @Override
    public void onCapMsg(int kind, int width, int flags, int index, ByteBuffer payload, long ts) {
        manager.playCallback.onCapMsg(kind, width, flags, index, payload, ts);
        int type = ((value & flags) == value) ? 1 : 2;
        RecordManager.FrameInfo frame = RecordManager.FrameInfo.obtain();
        frame.setBuffer(payload)
                .setStreamType(0)
                .setIndex(index)
                .setTimestamp(ts)
                .setFrameType(type);
        RecordManager.getInstance().getQueue().enqueue(frame);
    }
}
