/*
 * Sets up an audio-only stream by replacing configure without calling super.configure, so none of
 * the base class video, rotation or bitrate settings are written by this path.
 */
package com.bralefen.sdk.live.settings;

import com.bralefen.sdk.live.camera.CameraManager;
import com.bralefen.sdk.live.data.LiveInfo;
import com.qihoo.livecloud.LiveCloudRecorder;

public class AudioOnlySettings extends RecordSettings {

    public AudioOnlySettings(LiveInfo liveData, CameraManager previewManager) {
        super(liveData, previewManager);
    }

    @Override
    public void configure(LiveCloudRecorder recorder) {
        settings.setInputVideoFormat(0);
        settings.setInputAudioFormat(4096);
        settings.setOutputAudioFormat(0);
        // Audio here uses 44100 Hz and a 96000 bps target, compared with 16000 Hz and 32000 bps in
        // the base class.
        settings.setSampleRate(44100);
        settings.setTargetBitrate(96000);
        settings.setChannelConfig(1);
        settings.setSampleDepth(16);

        if (recorder != null) {
            recorder.setAutoAdjustState(0);
        }
    }
}
