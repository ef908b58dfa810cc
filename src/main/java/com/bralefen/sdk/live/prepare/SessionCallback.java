/*
 * Receives recorder callbacks for a RecorderSession and writes results into it: a schedule reply
 * with a non-empty sn stores sn and streamUrl, and any state change sets readyFlag.
 */
package com.bralefen.sdk.live.prepare;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.LogUtils;
import com.qihoo.livecloud.recorder.callback.RecorderCallBack;

import java.nio.ByteBuffer;

class SessionCallback implements RecorderCallBack {

    final RecorderSession manager;

    SessionCallback(RecorderSession manager) {
        this.manager = manager;
    }

    @Override
    public void onEncodedMessage(int sessionId, int trackIndex, ByteBuffer byteBuffer, int size, long presentationTimeMs) {
    }

    @Override
    public void scheduleCallback(int sessionId, int errCode, final String sn, final String streamUrl, String sch) {
        LogUtils.f("live", "LiveCloudRecorder scheduleCallback, sessionId=" + sessionId + ", sn=" + sn);
        // An empty sn leaves sn, streamUrl and readyFlag unchanged.
        if (TextUtils.isEmpty(sn)) { return; }
        manager.sn = sn;
        manager.readyFlag = true;
        manager.streamUrl = streamUrl;
    }

    @Override
    public void recorderState(int sessionId, int event, int error, String s) {
        LogUtils.d("live", "LiveCloudRecorder recorderState, sessionId=" + sessionId +
                ", eventCode=" + event + ", errorCode=" + error + ", s=" + s);
        // Set for every event, errors included; the codes are only logged.
        manager.readyFlag = true;
    }

    @Override
    public void snCallback(int sessionId, String sn) {
    }
}
