/*
 * Receives raw preview frames from the recorder, which initRecorder installs it on; onPreviewFrame
 * takes no action.
 */
package com.bralefen.sdk.live.prepare;

import com.qihoo.livecloud.LiveCloudRecorder;

class PreviewFrameCallback implements LiveCloudRecorder.CloudPreviewCallback {

    final LivingManager manager;

    PreviewFrameCallback(LivingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPreviewFrame(byte[] data, int width, int height) {
    }

}
