package com.qihoo.livecloud;

class LiveCloudRecorderClosure3 extends Thread {
    final LiveCloudRecorder recorder;

    LiveCloudRecorderClosure3(LiveCloudRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        if (recorder.mAudioInput != null) {
            recorder.mAudioInput.stop();
            recorder.mAudioInput.unInit();
            recorder.mAudioInput = null;
        }
        if (recorder.mAudioInputCallBack != null) {
            recorder.mAudioInputCallBack = null;
        }
    }
}
