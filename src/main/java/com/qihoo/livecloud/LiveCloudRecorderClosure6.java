package com.qihoo.livecloud;

import java.util.TimerTask;

class LiveCloudRecorderClosure6 extends TimerTask {
    final LiveCloudRecorder recorder;

    LiveCloudRecorderClosure6(LiveCloudRecorder recorder) {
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
