/*
 * Moves recorder state changes onto the manager's handler so handleMessage processes them there
 * rather than inside the recorder callback; the other recorder callbacks take no action.
 */
package com.bralefen.sdk.live.prepare;

import android.os.Message;

import com.qihoo.livecloud.recorder.callback.RecorderCallBack;

import java.nio.ByteBuffer;

class RecorderEventForwarder implements RecorderCallBack {

    final LivingManager manager;

    RecorderEventForwarder(LivingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEncodedMessage(int sessionId, int trackIndex, ByteBuffer byteBuffer, int size, long presentationTimeMs) {
    }

    @Override
    public void scheduleCallback(int sessionId, int errCode, String sn, String streamUrl, String sch) {
    }

    @Override
    public void recorderState(int sessionId, int event, int error, String s) {
        // event goes in arg1 and error in arg2; the boxed sessionId in obj is not read by
        // handleMessage.
        Message msg = new Message();
        msg.what = LivingManager.MSG_EVENT;
        msg.arg1 = event;
        msg.arg2 = error;
        msg.obj = sessionId;
        manager.handler.sendMessage(msg);
    }

    @Override
    public void snCallback(int sessionId, String sn) {
    }
}
