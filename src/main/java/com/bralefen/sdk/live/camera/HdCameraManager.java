/*
 * Opens an Android camera, configures it for NV21 preview at one fixed size, and feeds preview
 * frames to a background face pipeline. initCamera opens the camera when needed, checks that
 * previewSize is supported, and sets focus, format and callbacks; closeCamera and switchCamera
 * tear down and reopen. onPreviewFrame copies each accepted frame into a one-slot queue and
 * submits a FrameProcessTask to a single-thread executor. That task reads frameQueue, scaledBuffer
 * and pendingFrames, which this class holds. The preview callback is started by initCamera when
 * the tracker is enabled or landmarks are needed, and by the setters when either landmarksNeeded
 * or faceEffectActive turns true.
 */
package com.bralefen.sdk.live.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.utils.GlobalFunctions;
import com.bralefen.sdk.live.face.FaceTracker;
import com.bralefen.sdk.live.face.FaceTracker.FaceDetector;
import com.bralefen.sdk.live.prepare.PreviewCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class HdCameraManager extends CameraManager implements Camera.PreviewCallback {
    private final static String logTag = "HDCameraManager";
    /**
     * Set once by the static block from the device model; when true, applyFocusMode picks
     * FOCUS_MODE_AUTO ahead of the other modes.
     */
    public static boolean preferAutoFocus = false;

    private DisplayMetrics displayMetrics;

    /**
     * Becomes true only when the back camera lists an auto or torch flash mode.
     */
    boolean flashSupported = false;
    boolean landmarksNeeded = false;
    boolean faceEffectActive = false;

    /**
     * When true, onPreviewFrame creates faceDetector lazily and each task runs detection on the
     * scaled frame.
     */
    boolean faceDetectEnabled = false;

    /**
     * Selects buffer-recycling callbacks; every delivered buffer must go back through
     * addCallbackBuffer or the camera has fewer buffers to fill.
     */
    boolean useCallbackBuffer = true;
    /**
     * True between startPreviewCallback and stopPreviewCallback, so the setters do not register a
     * second set of buffers.
     */
    boolean previewActive = false;

    FaceDetector faceDetector = null;
    FaceTracker faceTracker = null;
    /**
     * Read by FrameProcessTask, which pushes placeholder points when no face is found and this is
     * true.
     */
    boolean mirrored = false;
    long frameCounter = 0;

    static {
        // Substring match on the model: "SM-N9008" contains "SM-N900", so it is first selected and
        // then reset to false.
        String model = Build.MODEL;
        if (model.contains("GT-I9505") || model.contains("GT-I9506")
                || model.contains("GT-I9500") || model.contains("SGH-I337")
                || model.contains("SGH-M919") || model.contains("SCH-I545")
                || model.contains("SPH-L720") || model.contains("GT-I9508")
                || model.contains("SHV-E300") || model.contains("SCH-R970")
                || model.contains("SM-N900") || model.contains("LG-D801")) {
            preferAutoFocus = true;
            if (model.contains("SM-N9008")) {
                preferAutoFocus = false;
            }
        } else {
            preferAutoFocus = false;
        }
    }

    public HdCameraManager(Context context, PreviewCallback listener, FaceTracker faceTracker) {
        super(context, listener);

        this.faceTracker = faceTracker;
    }

    /**
     * Returns false and notifies listener.onCameraError when no camera opens, orientation setup
     * fails, no sizes are reported, or the configured size is not supported.
     */
    public boolean initCamera() {
        List<Size> sizes;
        if (getCamera() == null) {
            if (state.cameraId == CameraUtils.NO_CAMERA) {
                // An id is picked only when none is stored; the front camera needs both
                // preferFront and a front camera to exist.
                if (preferFront && cameraUtils.hasFrontCamera()) {
                    state.cameraId = cameraUtils.findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
                } else {
                    state.cameraId = cameraUtils.findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
                }
            }

            if (state.cameraId != CameraUtils.NO_CAMERA) {
                state.camera = cameraUtils.openCamera(state.cameraId);
            } else {
                // Neither facing gave an id, so a generic back-camera open is tried instead.
                state.camera = cameraUtils.openBackCamera();
            }

            if (state.camera == null) {
                LogUtils.d(logTag, "IniCamera FAIL: unSupportCamera");
                if (listener != null) {
                    listener.onCameraError();
                }
                return false;
            }
        }

        // An orientation failure closes the camera, leaving state.camera null, which the check
        // just below reports as an error.
        try {
            state.displayOrientation = cameraUtils.computeDisplayOrientation(context.getApplicationContext(), state.cameraId);
            state.camera.setDisplayOrientation(state.displayOrientation);
        } catch (Throwable e) {
            closeCamera();
        }

        if (state.camera == null) {
            LogUtils.d(logTag, "IniCamera FAIL: unSupportCamera");
            if (listener != null) {
                listener.onCameraError();
            }
            return false;
        }

        // Supported sizes are queried once per camera and cached in state; switchCamera clears the
        // cache so the new camera is asked again.
        Camera.Parameters parameters = state.camera.getParameters();
        // Find out preview sizes
        if (state.previewSizes == null || state.previewSizes.size() == 0) {
            sizes = parameters.getSupportedPreviewSizes();

            if (sizes == null) {
                LogUtils.d(logTag, "IniCamera FAIL: unSupportCamera, sizes==null");
                if (listener != null) {
                    listener.onCameraError();
                }
                return false;
            }

            state.previewSizes = new ArrayList<Size>();
            for (Size s : sizes) {
                state.previewSizes.add(s);
            }

            if (state.previewSizes.size() == 0) {
                LogUtils.d(logTag, "IniCamera FAIL: unSupportCamera, sizes.length==0");
                if (listener != null) {
                    listener.onCameraError();
                }
                return false;
            }
        }

        // Sizes are compared by long and short side, so a configured 1280x720 matches a reported
        // 1280x720 or 720x1280.
        boolean found = false;
        for (Size s : state.previewSizes) {
            if (s == null) {
                continue;
            }

            int length = Math.max(s.width, s.height);
            int shortSide = Math.min(s.width, s.height);
            if (length == previewSize.sourceWidth && shortSide == previewSize.sourceHeight) {
                found = true;
                break;
            }
        }

        if (!found) {
            closeCamera();
            LogUtils.d(logTag, "IniCamera FAIL: unSupportCamera size");
            if (listener != null) {
                listener.onCameraError();
            }
            return false;
        }

        // applyFocusMode works on the same parameters object, so the chosen focus mode also goes
        // out with the setParameters call below.
        applyFocusMode(state.camera, parameters);
        // Now that we found the preview size, apply it to the camera
        parameters.setPreviewSize(previewSize.sourceWidth, previewSize.sourceHeight);
        parameters.setPreviewFormat(ImageFormat.NV21);
        parameters.setRecordingHint(true);

        state.camera.setParameters(parameters);

        // The callback is registered only when some consumer needs frames; otherwise both callback
        // kinds are cleared.
        if (faceTracker.isEnabled() || landmarksNeeded) {
            startPreviewCallback();
        } else {
            state.camera.setPreviewCallback(null);
            stopPreviewCallback();
        }

        // Flash is probed only on the back camera; a null mode list throws inside the try and
        // leaves the flag false.
        if (state.cameraId == cameraUtils.findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_BACK)) {
            try {
                List<String> supportedFlash = state.camera.getParameters().getSupportedFlashModes();
                for (int i = 0; i < supportedFlash.size(); i++) {
                    if (supportedFlash.get(i).equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO)
                            || supportedFlash.get(i).equalsIgnoreCase(Camera.Parameters.FLASH_MODE_TORCH)) {
                        flashSupported = true;
                        break;
                    }
                }
            } catch (Throwable e) {
                flashSupported = false;
            }
        }

        return true;
    }

    /**
     * Each step swallows its own errors so release still runs after a failed stop; nulling the
     * field turns repeat calls into no-ops.
     */
    public void closeCamera() {
        if (state.camera != null) {
            try {
                stopPreviewCallback();
                state.camera.stopPreview();
            } catch (Throwable e) {
            }
            try {
                state.camera.release();
            } catch (Throwable e) {
            }
            state.camera = null;
        }
    }

    /**
     * Closes first because a new camera is opened only after the current one is released; any id
     * other than the back camera's switches to the back camera.
     */
    @Override
    public void switchCamera() {
        // disable camera FIRST
        closeCamera();
        if (state.cameraId == cameraUtils.findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_BACK)) {
            state.cameraId = cameraUtils.findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            state.cameraId = cameraUtils.findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        }

        // Clears the cached sizes so initCamera queries the newly selected camera.
        state.previewSizes = null;
        initCamera();
    }

    /**
     * Priority is auto (only with preferAutoFocus), then continuous video, then infinity; returns
     * true only when a mode was applied without error. On failure the previous mode is put back
     * into parameters so initCamera's later setParameters does not resend the rejected one.
     */
    private boolean applyFocusMode(Camera camera, Camera.Parameters parameters) {
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        if (supportedFocusModes == null) {
            return false;
        }

        String desiredMode = null;
        if (preferAutoFocus && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            desiredMode = Camera.Parameters.FOCUS_MODE_AUTO;
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            desiredMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            desiredMode = Camera.Parameters.FOCUS_MODE_INFINITY;
        }

        String previousMode = parameters.getFocusMode();
        try {
            if (!TextUtils.isEmpty(desiredMode)) {
                parameters.setFocusMode(desiredMode);
                camera.setParameters(parameters);
                return true;
            }

            return false;
        } catch (Exception e) {
            parameters.setFocusMode(previousMode);
        }

        return false;
    }

    /**
     * The callback stops only when both landmarksNeeded and faceEffectActive are false, and starts
     * only when not already active so buffers are not added twice.
     */
    public void setLandmarksNeeded(boolean landmarksNeeded) {
        this.landmarksNeeded = landmarksNeeded;
        if (landmarksNeeded) {
            // start preview callback if preview callback not enabled
            if (!previewActive) {
                startPreviewCallback();
            }
        } else {
            if (!faceEffectActive) {
                stopPreviewCallback();
            }
        }
    }

    /**
     * Same rule as setLandmarksNeeded with the two flags swapped.
     */
    public void setFaceEffectActive(boolean faceEffectActive) {
        this.faceEffectActive = faceEffectActive;
        if (faceEffectActive) {
            // start preview callback if preview callback not enabled
            if (!previewActive) {
                startPreviewCallback();
            }
        } else {
            if (!landmarksNeeded) {
                stopPreviewCallback();
            }
        }
    }

    /**
     * Takes effect from the next frame, since the detector is created lazily in onPreviewFrame.
     */
    public void setFaceDetectEnabled(boolean enabled) {
        faceDetectEnabled = enabled;
    }

    /**
     * Registers three NV21-sized buffers of width*height*3/2 bytes, e.g. 1280x720 gives 1,382,400
     * bytes each, so the camera can fill one while others are held; state.camera must be non-null.
     */
    private void startPreviewCallback() {
        previewActive = true;

        if (useCallbackBuffer) {
            state.camera.setPreviewCallbackWithBuffer(this);
            state.camera.addCallbackBuffer(new byte[previewSize.sourceHeight * previewSize.sourceWidth * 3 / 2]);
            state.camera.addCallbackBuffer(new byte[previewSize.sourceHeight * previewSize.sourceWidth * 3 / 2]);
            state.camera.addCallbackBuffer(new byte[previewSize.sourceHeight * previewSize.sourceWidth * 3 / 2]);
        } else {
            state.camera.setPreviewCallback(this);
        }
    }

    /**
     * Clears both registration kinds because either may be active, depending on useCallbackBuffer.
     */
    private void stopPreviewCallback() {
        previewActive = false;
        state.camera.setPreviewCallback(null);
        state.camera.setPreviewCallbackWithBuffer(null);
    }

    /**
     * One reusable array that receives each accepted frame; the same instance is offered to
     * frameQueue every time.
     */
    byte[] frameCopy;
    /**
     * Raised per submitted task and lowered by the task after conversion; frames are dropped while
     * it is above zero.
     */
    AtomicInteger pendingFrames = new AtomicInteger(0);
    /**
     * Capacity one, so only the newest frame waits for the worker.
     */
    ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(1);
    /**
     * One thread, so tasks never overlap while sharing scaledBuffer.
     */
    ExecutorService workerExecutor = Executors.newSingleThreadExecutor();
    byte[] scaledBuffer = null;

    /**
     * Divides both output dimensions, e.g. 720x1280 becomes 90x160.
     */
    int scaleFactor = 8;

    /**
     * Every early return hands the buffer back first so buffers stay in circulation.
     */
    @SuppressLint("NewApi")
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!faceTracker.isEnabled() && !landmarksNeeded) {
            if (useCallbackBuffer) {
                state.camera.addCallbackBuffer(data);
            }

            return;
        }

        // A null result drops this frame, and creation is tried again on the next one.
        if (faceDetectEnabled && faceDetector == null) {
            faceDetector = faceTracker.createDetector();
        }

        if (faceDetectEnabled && faceDetector == null) {
            if (useCallbackBuffer) {
                state.camera.addCallbackBuffer(data);
            }

            return;
        }

        frameCounter++;

        // With modulus 1, every frame passes this check.
        if (frameCounter % 1 == 0) {
            // Skips frames while a task is still converting, so at most one conversion is pending.
            if (pendingFrames.get() > 0) {
                if (useCallbackBuffer) {
                    state.camera.addCallbackBuffer(data);
                }

                return;
            }

            if (frameCopy == null) {
                frameCopy = new byte[data.length];
            }

            // Copied before the buffer is returned, since the camera will refill it.
            System.arraycopy(data, 0, frameCopy, 0, data.length);

            if (useCallbackBuffer) {
                state.camera.addCallbackBuffer(data);
            }

            // If the slot is still occupied, it is cleared and refilled so the queue always holds
            // the newest frame.
            boolean enqueued = frameQueue.offer(frameCopy);
            if (!enqueued) {
                frameQueue.clear();
                frameQueue.offer(frameCopy);
            }

            LogUtils.e("tread_exec_count", "" + pendingFrames.incrementAndGet());

            int w = previewSize.sourceWidth;
            int h = previewSize.sourceHeight;

            // Outside glasses mode the sides are swapped so the task builds a portrait image: a
            // 1280x720 preview gives width 720, height 1280.
            if(!SDKCore.getInstance().isGlassesMode) {
                w = previewSize.sourceHeight;
                h = previewSize.sourceWidth;
            }

            FrameProcessTask task = new FrameProcessTask(this, w, h);
            workerExecutor.execute(task);
        }
    }

    /**
     * Preview size in screen pixels, as computed by getPreviewSize2.
     */
    public class PreviewSize {
        public int shortSide;
        public int longSide;
    }

    /**
     * Returns null without a context. The status bar height is taken off the long side in portrait
     * and off the short side in landscape, then the long side is matched to sourceWidth and the
     * short side to sourceHeight.
     */
    @SuppressLint("NewApi")
    public PreviewSize getPreviewSize2() {
        if (context == null) {
            return null;
        }

        PreviewSize ps = new PreviewSize();
        displayMetrics = context.getResources().getDisplayMetrics();

        ps.shortSide = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
        ps.longSide = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
        LogUtils.d("test", "GetPreviewSize raw data" + displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ps.shortSide = ps.shortSide - GlobalFunctions.getStatusBarHeight(context);
        } else {
            ps.longSide = ps.longSide - GlobalFunctions.getStatusBarHeight(context);
        }

        // calculate best scale
        float scaleLong = (float) ps.longSide / (float) previewSize.sourceWidth;
        float scaleShort = (float) ps.shortSide / (float) previewSize.sourceHeight;
        // The larger ratio makes the preview cover the screen: a 1080x1920 portrait screen with a
        // 72-pixel status bar gives 1848 by 1080; against 1280x720 the ratios are 1.444 and 1.5,
        // so the result is 1920x1080.
        float bestScale = Math.max(scaleLong, scaleShort);

        // Both ratios below 1: the inverse ratios enlarge the screen size instead, e.g. 760 by 480
        // against 1280x720 gives 1.684 and 1.5, so about 1280 by 808.
        if (bestScale < 1.0) {
            // we need a scale up
            scaleLong = (float) previewSize.sourceWidth / (float) ps.longSide;
            scaleShort = (float) previewSize.sourceHeight / (float) ps.shortSide;
            bestScale = Math.max(scaleLong, scaleShort);

            ps.longSide = (int) ((float) ps.longSide * bestScale);
            ps.shortSide = (int) ((float) ps.shortSide * bestScale);
        } else {
            ps.longSide = (int) ((float) previewSize.sourceWidth * bestScale);
            ps.shortSide = (int) ((float) previewSize.sourceHeight * bestScale);
        }

        LogUtils.e("debug_preview",
                "phone_w:" + displayMetrics.widthPixels + " phone_h:" + displayMetrics.heightPixels + " preview_w:" + ps.longSide + " preview_h" + ps.shortSide + " status bar_H:" + GlobalFunctions.getStatusBarHeight(context));
        return ps;
    }

    public boolean isFlashSupported() {
        return flashSupported;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }
}
