/*
 * Releases the recorder's audio input on a separate thread: it stops the input, uninitializes it,
 * then nulls both the input and its callback field so later null checks treat them as released.
 */
package com.qihoo.livecloud;

class AudioInputReleaseThread extends Thread {
    final LiveCloudRecorder recorder;

    AudioInputReleaseThread(LiveCloudRecorder recorder) {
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
