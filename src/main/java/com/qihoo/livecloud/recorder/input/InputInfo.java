/*
 * Describes where recorder video comes from: one of the INPUT_TYPE codes, an optional camera, and
 * the camera frame rate, all settable after construction.
 */
package com.qihoo.livecloud.recorder.input;

import android.hardware.Camera;

public class InputInfo {
    public static final int INPUT_TYPE_UNINIT = -1;
    public static final int INPUT_TYPE_CAMERA = 0;
    public static final int INPUT_TYPE_VIDEO = 1;
    public static final int INPUT_TYPE_TRANSPORT = 2;

    /**
     * The camera default here is always replaced, since the only constructor assigns inputType;
     * only cameraFps keeps its default of 30 until setCameraFps is called.
     */
    private int inputType = INPUT_TYPE_CAMERA;
    private Camera camera = null;
    private int cameraFps = 30;

    public InputInfo(int inputType, Camera camera) {
        this.inputType = inputType;
        this.camera = camera;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int type) {
        inputType = type;
    }

    public Camera getCamera() {
        return camera;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public int getCameraFps() {
        return cameraFps;
    }

    public void setCameraFps(int cameraFps) {
        this.cameraFps = cameraFps;
    }
}
