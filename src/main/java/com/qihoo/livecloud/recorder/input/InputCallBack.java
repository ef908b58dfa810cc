/*
 * Two entry points: a data chunk with its length and time, or an error type with its code.
 */
package com.qihoo.livecloud.recorder.input;

/**
 * 采集输入（相机、麦克风）把数据和错误交给录制器
 */
public interface InputCallBack {

    void onError(int type, int errorCode);

    void onInput(byte[] data, int length, int time);
}
