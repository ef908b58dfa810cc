/*
 * Timer tick that increments the recorder's shared counter and calls speedTimer on every
 * speedTime-th tick. With speedTime 5 that is ticks 5, 10 and 15, and a speedTime of 0 throws
 * ArithmeticException.
 */
package com.qihoo.livecloud;

import java.util.TimerTask;

class SpeedTimerTask extends TimerTask {
    final LiveCloudRecorder recorder;

    SpeedTimerTask(LiveCloudRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        recorder.count++;
        if (recorder.count % recorder.speedTime == 0) {
            recorder.speedTimer();
        }
    }
}
