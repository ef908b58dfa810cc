/*
 * Fills a MediaSettings object with the video and audio parameters for a LiveCloudRecorder stream.
 * Frame sizes come from the preview's CameraConfig, rotation and facing from the CameraManager,
 * bitrates from stored preferences, and the audio output format from the live sn. getSettings
 * returns a filled object only after configure has run. setHwEncoderPriority has an effect only
 * when it is called before configure.
 */
package com.bralefen.sdk.live.settings;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.live.camera.CameraManager;
import com.bralefen.sdk.live.data.LiveInfo;
import com.bralefen.sdk.live.support.CameraConfig;
import com.qihoo.livecloud.LiveCloudRecorder;
import com.qihoo.livecloud.recorder.setting.MediaSettings;

public class RecordSettings {

    private boolean hwEncoderPriority = false;

    protected final MediaSettings settings = new MediaSettings();

    protected final LiveInfo liveData;
    protected final CameraManager previewManager;
    protected final CameraConfig videoConfig;

    public RecordSettings(LiveInfo liveData, CameraManager previewManager) {
        this.liveData = liveData;
        this.previewManager = previewManager;
        // The preview size is read once here, so configure does not see any later preview size
        // changes.
        this.videoConfig = previewManager.getPreviewSize();
    }

    public MediaSettings getSettings() {
        return settings;
    }

    public void configure(LiveCloudRecorder recorder) {
        settings.setAnnexB(0);
        settings.setUseHwEncoderPriorly(hwEncoderPriority);
        settings.setIDRInterval(30);

        // When hardware encoding is preferred, codec sizes are rounded to multiples of 32 and
        // written back into videoConfig. For example, 360x640 becomes 352x640.
        if (settings.getUseHwEncoderPriorly() == 1) {
            videoConfig.codecWidth = CameraConfig.alignTo32(videoConfig.codecWidth);
            videoConfig.codecHeight = CameraConfig.alignTo32(videoConfig.codecHeight);
            settings.setCodecWidth(videoConfig.codecWidth);
            settings.setCodecHeight(videoConfig.codecHeight);
        } else {
            settings.setCodecWidth(videoConfig.codecWidth);
            settings.setCodecHeight(videoConfig.codecHeight);
        }

        int displayOrientation = previewManager.getDisplayOrientation();

        settings.setInputVideoFormat(4096);
        settings.setSourceWidth(videoConfig.sourceWidth);
        settings.setSourceHeight(videoConfig.sourceHeight);
        int rotate = displayOrientation;
        if (previewManager.isFrontCamera() && !SDKCore.getInstance().isGlassesMode) {
            // A front camera outside glasses mode gets an extra half turn. For example, display
            // orientation 270 gives rotate 90.
            rotate = (displayOrientation + 180) % 360;
        }

        settings.setRotate(rotate);
        settings.setCropMode(0);

        int avgBitrate = PreferenceManager.getMediaSettingAvgBitrate();
        int peakBitrate = PreferenceManager.getMediaSettingMaxBitrate();

        // valid range 204800 - 1048576, default avgBitrate is 500 K
        if (avgBitrate <= 204800 || avgBitrate > 1048576) {
            // Out-of-range stored values fall back to the default, and the lower bound itself is
            // also rejected. For example, 0, 204800 and 2000000 all become 512000, while 300000 is
            // kept.
            avgBitrate = 512000;
        }

        if (peakBitrate <= 204800 || peakBitrate > 1228800) {
            peakBitrate = 563200; // default peakBitrate is 1.1 times of avgBitrate
        }

        settings.setAvgBitrate(avgBitrate);
        settings.setPeekBitrate(peakBitrate);
        settings.setFps(15);

        settings.setInputAudioFormat(4096);
        // An sn that starts with "_LC" selects output audio format 0, and an empty or any other sn
        // selects 1.
        if (TextUtils.isEmpty(liveData.sn) || !liveData.sn.startsWith("_LC")) {
            settings.setOutputAudioFormat(1);
        } else {
            settings.setOutputAudioFormat(0);
        }
        settings.setSampleRate(16000);
        settings.setTargetBitrate(32000);
        settings.setChannelConfig(1);
        settings.setSampleDepth(16);

        if (recorder != null) {
            recorder.setAutoAdjustState(0);
        }

        settings.setActvityRotate(displayOrientation);
        settings.setFrontCamera(previewManager.isFrontCamera());
    }

    public void setHwEncoderPriority(boolean value) {
        hwEncoderPriority = value;
    }

    public boolean isHwEncoderPriority() {
        return hwEncoderPriority;
    }

}
