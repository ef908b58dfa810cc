/*
 * Handles audio capture events for a LiveCloudRecorder. A Bluetooth headset reconnect restarts
 * audio capture by pausing and then resuming the recorder. Any other error goes to the recorder's
 * error callback with code -200. Captured buffers reach the publisher's encoder only while
 * playState is 3.
 */
package com.qihoo.livecloud;

import com.qihoo.livecloud.recorder.input.BaseInput;
import com.qihoo.livecloud.recorder.input.InputCallBack;
import com.qihoo.livecloud.tools.Logger;

class AudioInputCallback implements InputCallBack {
    final LiveCloudRecorder recorder;

    AudioInputCallback(LiveCloudRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onError(int error, int reason) {
        if (error == BaseInput.ERROR_AUDIO_BLUETOOTH_HEADSET_RECONNECTED) {

            // Pausing first and then resuming restarts audio capture after the headset reconnects.
            recorder.pauseRecorder();
            recorder.resumeAudioRecorder();
        } else {
            // Without a publisher session the error is still reported, with session ID 0.
            if (recorder.mPublish != null) {
                recorder.doErrorCallback(recorder.mPublish.getSessionID(), -200, error, null);
            } else {
                recorder.doErrorCallback(0, -200, error, null);
            }
        }
    }

    @Override
    public void onInput(byte[] buffer, int len, int type) {
        if (recorder.mPublish != null) {
            if (recorder.playState == 3) {
                // The type argument is ignored: audio is always encoded as stream type 0, with a
                // wall-clock timestamp taken when the buffer arrives.
                recorder.mPublish.encode(buffer, len, 0, System.currentTimeMillis());
            } else {
                if (Logger.LOG_ENABLE) {
                    Logger.d("LiveCloudRecorder", "drop audioLength=" + len + " type=" + 0);
                }
            }
        }
    }
}
