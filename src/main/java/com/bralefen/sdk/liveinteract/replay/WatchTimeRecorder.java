/*
 * Tracks how long video has played across start, pause, restart and end events, and on exit adds
 * any running span before reporting. watchStart is -1 before playback ever starts, 0 while paused
 * or ended, and the start time in milliseconds of the current span otherwise.
 */
package com.bralefen.sdk.liveinteract.replay;

public class WatchTimeRecorder {

    /**
     * 记录用户进入直播间时间
     */
    private long userEnter;

    /**
     * 用户观看时间
     */
    private long watchTime;

    /**
     * 记录视频开始播放的开始时间
     */
    private long watchStart = -1;

    private final String id;

    public WatchTimeRecorder(long userEnter, String id) {
        this.userEnter = userEnter;
        this.id = id;
    }


    /**
     * Adds the span since watchStart to watchTime. For example, starting at 1000 and pausing at
     * 4000 adds 3000, while a watchStart of 0 or -1 adds nothing.
     */
    private void accumulateWatchTime() {
        if (watchStart <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        watchTime = (now - watchStart) + watchTime;
    }

    public void onVideoStarted() {
        watchStart = System.currentTimeMillis();
    }

    public void onVideoPause() {
        accumulateWatchTime();
        // Zero marks the span as closed so a later exit does not count it twice.
        watchStart = 0;
    }

    public void onVideoRestart() {
        watchStart = System.currentTimeMillis();
    }

    public void onVideoOver() {
        accumulateWatchTime();
        watchStart = 0;
    }

    public void onExit() {
        // -1 means playback never started, so nothing is accumulated or reported.
        if (watchStart == -1) {
            return;
        }
        if (watchStart > 0) {
            accumulateWatchTime();
        }
        report();
    }

    private void report() {

    }

    @Override
    public String toString() {
        return "WatchTimeRecorder{" +
                "id='" + id + '\'' +
                ", userEnter=" + userEnter +
                ", watchTime=" + watchTime +
                ", watchStart=" + watchStart +
                '}';
    }

}
