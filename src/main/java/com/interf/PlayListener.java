/*
 * Notifications pushed by the playback engine: state changes, surface size, subtitles and edit
 * ranges.
 */
package com.interf;

/**
 * 播放引擎（EngineCon）的通知：播放状态 2 就绪、3 播放成功、5 完成、7 出错；画面尺寸；字幕；剪辑帧信息
 */
public interface PlayListener {

    void NotifyPlayState(int type, int param);

    void NotifySurChange(int width, int height, int rotation);

    void NotifySubtitle(int t, int index, int msgType, int msgError);

    void NotifyEditInfo(int w, int h, long ptsStart, long ptsEnd);
}
