/*
 * Immutable record of one play event, stamped with the wall-clock time in milliseconds when it was
 * created.
 */
package com.qihoo.livecloud.gp.data;

/**
 * 一条播放事件：发生时间和事件内容；GPPlayStateManager 以 toString() 攒成 '|' 分隔的上传数据
 */
public class GPPlayStateData {

    private final long time;
    private final String event;

    public GPPlayStateData(String event) {
        this.time = System.currentTimeMillis();
        this.event = event;
    }

    @Override
    public String toString() {
        // Joins time and event with a comma, e.g. "123,pause".
        return time + "," + event;
    }
}
