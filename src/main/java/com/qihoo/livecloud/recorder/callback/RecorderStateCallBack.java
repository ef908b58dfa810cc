/*
 * Receives push-session state changes as a session id, a state type and a cloud code.
 */
package com.qihoo.livecloud.recorder.callback;

/**
 * 推流状态（101）的回调
 */
public interface RecorderStateCallBack {

    void recorderState(int sessionId, int type, int cloudCode);
}
