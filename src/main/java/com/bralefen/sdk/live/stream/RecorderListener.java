/*
 * Forwards recorder state changes to the manager's handler. The message has what 1, the event in
 * arg1, the error in arg2 and the boxed session id in obj, and info is dropped. The other recorder
 * callbacks do nothing.
 */
package com.bralefen.sdk.live.stream;

import android.os.Message;

import com.qihoo.livecloud.recorder.callback.RecorderCallBack;

import java.nio.ByteBuffer;

class RecorderListener implements RecorderCallBack {
    final LivingManager manager;

    RecorderListener(LivingManager livingManager) {
        manager = livingManager;
    }

    @Override
    public void recorderState(int sessionId, int event, int error, String info) {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = event;
        msg.arg2 = error;
        msg.obj = sessionId;
        manager.handler.sendMessage(msg);
    }

    @Override
    public void scheduleCallback(int code, int extra, String info1, String info2, String info3) {

    }

    @Override
    public void onEncodedMessage(int type, int h264Type, ByteBuffer btf, int size, long ts) {

    }

    @Override
    public void snCallback(int code, String sn) {

    }
}
