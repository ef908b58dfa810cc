/*
 * Handles captured video frames. While playState is 3, each frame goes first to the preview
 * callback, if one is set, and then to the publisher's encoder as stream type 1. In any other
 * state, frames are logged and dropped. Errors from the video input are ignored.
 */
package com.qihoo.livecloud;

import com.qihoo.livecloud.recorder.input.InputCallBack;
import com.qihoo.livecloud.tools.Logger;

class VideoInputCallback implements InputCallBack {
    final LiveCloudRecorder recorder;

    VideoInputCallback(LiveCloudRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onError(int error, int reason) {
    }

    @Override
    public void onInput(byte[] buffer, int width, int height) {

        if (recorder.playState == 3) {

            // Preview receives frames even when no publisher exists.
            if (recorder.mCloudPreviewCallback != null) {
                recorder.mCloudPreviewCallback.onPreviewFrame(buffer, width, height);
            }
        }

        if (recorder.mPublish != null) {

            if (recorder.playState == 3) {
                if (Logger.LOG_ENABLE) {
                    Logger.d("LiveCloudRecorder", "width=" + width + " height=" + height + " type=" + 1);
                }
                // The length passed is width*height*3/2, so a 640x480 frame is encoded as 460800
                // bytes, and the buffer must hold at least that many.
                recorder.mPublish.encode(buffer, width * height * 3 / 2, 1, System.currentTimeMillis());
            } else {
                if (Logger.LOG_ENABLE) {
                    Logger.d("LiveCloudRecorder", "drop width=" + width + " height=" + height + " type=" + 1);
                }
            }
        }
    }
}
