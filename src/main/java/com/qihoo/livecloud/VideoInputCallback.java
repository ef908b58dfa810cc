package com.qihoo.livecloud;

import com.qihoo.livecloud.recorder.input.InputCallBack;
import com.qihoo.livecloud.tools.Logger;

class VideoInputCallback implements InputCallBack {
    final LiveCloudRecorder recorder;

    VideoInputCallback(LiveCloudRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onError(int error, int reson) {
    }

    @Override
    public void onInput(byte[] buffer, int len, int type) {

        if (recorder.playState == 3) {

            if (recorder.mCloudPreviewCallback != null) {
                recorder.mCloudPreviewCallback.onPreviewFrame(buffer, len, type);
            }
        }

        if (recorder.mPublish != null) {

            if (recorder.playState == 3) {
                if (Logger.LOG_ENABLE) {
                    Logger.d("LiveCloudRecorder", "width=" + len + " height=" + type + " type=" + 1);
                }
                recorder.mPublish.encode(buffer, len * type * 3 / 2, 1, System.currentTimeMillis());
            } else {
                if (Logger.LOG_ENABLE) {
                    Logger.d("LiveCloudRecorder", "drop width=" + len + " height=" + type + " type=" + 1);
                }
            }
        }
    }
}
