/*
 * Wraps the static android.hardware.Camera queries for opening cameras, finding them by facing and
 * working out display orientation. Methods that take an id check it against the current camera
 * count first and fall back to null, false, 0 or an untouched holder; the open helpers turn any
 * exception from Camera.open into a null result.
 */
package com.bralefen.sdk.live.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class CameraUtils {

    public static final int NO_CAMERA = -1;

    private static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    public Camera openCamera(int cameraId) {
        if (cameraId < 0 || cameraId >= getCameraCount()) {
            return null;
        }
        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return camera;
    }

    /**
     * No range check here: when no back camera exists the lookup yields NO_CAMERA, and any
     * exception from Camera.open is caught, leaving null.
     */
    public Camera openBackCamera() {
        Camera camera = null;
        try {
            camera = Camera.open(findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_BACK));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return camera;
    }

    public Camera openFrontCamera() {
        Camera camera = null;
        try {
            camera = Camera.open(findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return camera;
    }

    /**
     * Behaves like openBackCamera but drops the exception without printing it.
     */
    public Camera tryOpenBackCamera() {
        Camera camera = null;
        try {
            camera = Camera.open(findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_BACK));
        } catch (Throwable t) {

        }
        return camera;
    }

    public boolean hasFrontCamera() {
        return findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT) != NO_CAMERA;
    }

    public boolean hasBackCamera() {
        return findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_BACK) != NO_CAMERA;
    }

    public boolean isFrontFacing(int cameraId) {
        if (cameraId < 0 || cameraId >= getCameraCount()) {
            return false;
        }
        CameraInfoHolder infoHolder = new CameraInfoHolder();
        readCameraInfo(cameraId, infoHolder);
        return infoHolder.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Leaves the holder at its zero defaults when the id is out of range; facing 0 is
     * CAMERA_FACING_BACK, so such a holder reads as a back camera. Synchronized on the class,
     * shared with computeDisplayOrientation.
     */
    private static synchronized void readCameraInfo(int cameraId, CameraInfoHolder infoHolder) {
        if (cameraId < 0 || cameraId >= getCameraCount() || infoHolder == null) {
            return;
        }
        Camera.CameraInfo cameraInfoFront = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfoFront);
        infoHolder.facing = cameraInfoFront.facing;
        infoHolder.orientation = cameraInfoFront.orientation;
    }

    public void applyDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        int result = computeDisplayOrientation(activity, cameraId);
        camera.setDisplayOrientation(result);
    }

    /**
     * Front cameras are mirrored, so sensor angle and screen rotation are added and then negated
     * mod 360; back cameras subtract the rotation. Front sensor at 270 with ROTATION_90:
     * (270+90)%360 = 0, then (360-0)%360 = 0. Back sensor at 90 with ROTATION_0: (90-0+360)%360 =
     * 90. An unknown rotation counts as 0 degrees.
     */
    public static synchronized int computeDisplayOrientation(Context context, int cameraId) {
        if (cameraId < 0 || cameraId >= getCameraCount() || context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result = 0;
        CameraInfoHolder infoHolder = new CameraInfoHolder();
        readCameraInfo(cameraId, infoHolder);
        if (infoHolder.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (infoHolder.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (infoHolder.orientation - degrees + 360) % 360;
        }
        return result;
    }

    public int getCameraOrientation(int cameraId) {
        if (cameraId < 0 || cameraId >= getCameraCount()) {
            return 0;
        }
        CameraInfoHolder infoHolder = new CameraInfoHolder();
        readCameraInfo(cameraId, infoHolder);
        return infoHolder.orientation;
    }

    /**
     * Returns the lowest index whose facing matches, or NO_CAMERA; one CameraInfo is reused across
     * the loop.
     */
    public int findCameraIdByFacing(int cameraFacing) {
        int cameraId = NO_CAMERA;
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == cameraFacing) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    public static class CameraInfoHolder {
        public int facing;
        public int orientation;
    }

}
