/*
 * Concrete LivingManager that previews onto a TextureView and drives one recorder through start,
 * pause and resume, and stop. The constructor binds the view and creates the recorder; startLive
 * opens the preview and calls startRecording, which starts a new recording or, when started is
 * already set, resumes after a pause by attaching the reopened camera. pauseLive releases the
 * camera before pausing, and stopRecording releases camera and recorder before sending the stop
 * request with the elapsed seconds.
 */
package com.bralefen.sdk.live.prepare;

import android.content.Context;
import android.os.Bundle;
import android.view.TextureView;

import com.bralefen.sdk.live.HJLiveSDK;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.camera.CameraManager;
import com.bralefen.sdk.live.data.LiveInfo;
import com.bralefen.sdk.live.settings.RecordSettings;

public class TextureLivingManager extends LivingManager {

    public TextureLivingManager(Context context, Bundle bundle, PreviewCallback listener, TextureView previewView) {
        super(context, bundle, listener);
        if (previewView != null) {
            cameraController.bindTextureView(previewView);
        }
        // With the recorder created here, the initRecorder call in startRecording returns false
        // without effect unless releaseRecorder ran in between.
        initRecorder();
    }

    @Override
    protected CameraManager createCameraController(Context context, PreviewCallback listener) {
        return new CameraManager(context, listener);
    }

    @Override
    protected RecordSettings createEncoderManager(LiveInfo liveData, CameraManager cameraController) {
        return new RecordSettings(liveData, cameraController);
    }

    @Override
    public boolean startLive() {
        // A failed preview returns false without touching the recorder.
        if (!cameraController.startPreview()) {
            return false;
        }
        startRecording();
        return true;
    }

    @Override
    public boolean pauseLive() {
        // The camera is released here, so resuming must attach the camera again through setInput.
        cameraController.releaseCamera();
        return super.pauseLive();
    }

    @Override
    public boolean stopLive() {
        // Runs before the base stopLive, so the stop request carries the duration before the timer
        // is cancelled.
        stopRecording();
        return super.stopLive();
    }

    @Override
    public void startRecording() {
        // started survives pauseLive, so a later startLive resumes the same recording instead of
        // starting a new one.
        if (started) {
            netResumeLive();
            if (recorder != null) {
                recorder.setInput(context, inputType, cameraController.getCamera(), encoderManager.getSettings());
                if (HJLiveSDK.WaterMark.getCallback() != null) {
                    HJLiveSDK.WaterMark.getCallback().updateWaterMark(LiveConfig.useHardwareEncoder, getPreviewWidth(),
                            getPreviewHeight());
                }
                recorder.resumeRecorder();
            }
        } else {
            initRecorder();
            if (recorder != null) {
                encoderManager.configure(recorder);
                // Without an open camera the recorder is configured but not started, and started
                // stays false.
                if (cameraController.getCamera() != null) {
                    recorder.setInput(context, inputType, cameraController.getCamera(), encoderManager.getSettings());
                    if (HJLiveSDK.WaterMark.getCallback() != null) {
                        HJLiveSDK.WaterMark.getCallback().updateWaterMark(LiveConfig.useHardwareEncoder, getPreviewWidth(),
                                getPreviewHeight());
                    }
                    recorder.start();
                    started = true;
                }
            }
        }

    }

    @Override
    public void stopRecording() {
        // Camera and recorder are released before the stop request; an error path through
        // onLiveError also ends here and sends that request.
        cameraController.releaseCamera();
        releaseRecorder();
        netStopLive(liveData.duration);
    }

    /**
     * After the camera changes, the encoder is reconfigured and the current camera rebound so the
     * stream follows it.
     */
    @Override
    public void switchCamera() {
        super.switchCamera();
        if (recorder != null) {
            encoderManager.configure(recorder);
            if (cameraController.getCamera() != null) {
                recorder.setInput(context, inputType, cameraController.getCamera(), encoderManager.getSettings());
                if (HJLiveSDK.WaterMark.getCallback() != null) {
                    HJLiveSDK.WaterMark.getCallback().updateWaterMark(LiveConfig.useHardwareEncoder, getPreviewWidth(),
                            getPreviewHeight());
                }
            }
        }
    }

}
