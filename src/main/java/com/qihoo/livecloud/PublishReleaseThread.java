/*
 * Frees the recorder's publish session on a separate thread with the given reason and host-in
 * flag, then clears mPublish and reports teardown for the configured session ID.
 */
package com.qihoo.livecloud;

import com.qihoo.livecloud.tools.Schedule;
import com.qihoo.livecloud.tools.Stats;

class PublishReleaseThread extends Thread {

    final LiveCloudRecorder recorder;
    final int reason;
    final boolean isSwithToHostin;

    PublishReleaseThread(LiveCloudRecorder recorder, int reason, boolean isSwithToHostin) {
        this.recorder = recorder;
        this.reason = reason;
        this.isSwithToHostin = isSwithToHostin;
    }

    @Override
    public void run() {
        if (recorder.mPublish != null) {
            recorder.mPublish.freePublishSesion(reason, isSwithToHostin);
            recorder.mPublish = null;
        }

        if (recorder.mLiveCloudConfig != null) {
            Stats.pubDestroy(recorder.mLiveCloudConfig.getSid());
            // Schedule state for the sid is destroyed only when mResumePush is false, so a resumed
            // push keeps it.
            if (!recorder.mResumePush) {
                Schedule.scheduleDestroy(recorder.mLiveCloudConfig.getSid());
            }
        }
    }
}
