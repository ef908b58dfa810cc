/*
 * Receives per-session events from a push recorder, each keyed by sessionId: encoded buffers with
 * size and millisecond timestamp, the assigned sn, state changes and scheduling results.
 */
package com.qihoo.livecloud.recorder.callback;

import java.nio.ByteBuffer;

/**
 * 推流会话的回调：状态（7 已连接）、调度结果、sn 和编码后的数据
 */
public interface RecorderCallBack {

    void onEncodedMessage(int sessionId, int type, ByteBuffer buffer, int size, long timestampMs);

    void snCallback(int sessionId, String sn);

    void recorderState(int sessionId, int type, int cloudCode, String result);

    void scheduleCallback(int sessionId, int proto, String sn, String appKey, String mainAddr);
}
