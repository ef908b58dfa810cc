/*
 * Drives one android.hardware.Camera preview onto a TextureView's SurfaceTexture and reports
 * progress and failures to a PreviewCallback. The manager registers itself as the view's surface
 * listener, so a surface must arrive through onSurfaceTextureAvailable before startPreview can
 * succeed. startPreview opens the camera through CameraUtils, picks a size into the shared
 * CameraConfig, sets focus and NV21 format, then binds the surface and starts. All mutable camera
 * facts live in one CameraState, which switchCamera, releaseCamera and the surface callbacks
 * update between calls.
 */
package com.bralefen.sdk.live.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.TextureView;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.prepare.PreviewCallback;
import com.bralefen.sdk.live.support.CameraConfig;
import com.bralefen.sdk.live.support.DeviceSupport;

import java.util.List;

public class CameraManager implements TextureView.SurfaceTextureListener {

    private static final String TAG = "CameraManager";

    protected final Context context;
    /**
     * Holds the open camera, its id, the cached size list, the surface and the reopen flag; every
     * public method reads or writes it, and nothing here synchronises access to it.
     */
    protected final CameraState state = new CameraState();
    protected final CameraUtils cameraUtils = new CameraUtils();
    /**
     * Filled in place by chooseBestPreviewSize and handed out as-is by getPreviewSize, so callers
     * see the latest size selection.
     */
    protected final CameraConfig previewSize = new CameraConfig();
    protected final PreviewCallback listener;

    /**
     * Read only while no camera id has been chosen; once cameraId is set, later starts keep that
     * camera until switchCamera changes it.
     */
    protected boolean preferFront;

    public CameraManager(Context context, PreviewCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPreferFront(boolean preferFront) {
        this.preferFront = preferFront;
    }

    public Camera getCamera() {
        return state.camera;
    }

    public int getCameraId() {
        return state.cameraId;
    }

    public void bindTextureView(TextureView textureView) {
        textureView.setSurfaceTextureListener(this);
    }

    public CameraConfig getPreviewSize() {
        return previewSize;
    }

    /**
     * Returns false on each failure and, except when no surface is held, also calls onCameraError;
     * success ends with onPreviewStarted. The size list is read once per camera and reused on
     * later calls until switchCamera clears it.
     */
    public boolean startPreview() {
        if (state.surfaceTexture == null) {
            LogUtils.d(TAG, "startCameraPreview FAIL: no surfaceTexure");
            return false;
        }
        prepareCamera();
        if (state.camera == null) {
            LogUtils.d(TAG, "startCameraPreview FAIL: unSupportCamera");
            if (listener != null) {
                listener.onCameraError();
            }
            return false;
        }
        Camera.Parameters parameters = state.camera.getParameters();
        if (state.previewSizes == null || state.previewSizes.size() == 0) {
            state.previewSizes = parameters.getSupportedPreviewSizes();
        }
        if (state.previewSizes == null || state.previewSizes.size() == 0) {
            LogUtils.d(TAG, "startCameraPreview FAIL: no camera size");
            if (listener != null) {
                listener.onCameraError();
            }
            return false;
        }
        if (!chooseBestPreviewSize()) {
            LogUtils.d(TAG, "startCameraPreview FAIL: init camera size");
            if (listener != null) {
                listener.onCameraError();
            }
            return false;
        }
        applyHdFlag(state.previewSizes);
        applyFocusMode(state.camera, parameters);
        // The same Parameters object still carries the focus mode chosen above, so this write
        // applies size, format and focus together.
        parameters.setPreviewSize(previewSize.sourceWidth, previewSize.sourceHeight);
        parameters.setPreviewFormat(ImageFormat.NV21);
        state.camera.setParameters(parameters);
        try {
            LogUtils.d(TAG, "startCameraPreview! " + previewSize.sourceWidth + "X" + previewSize.sourceHeight);
            state.camera.setPreviewTexture(state.surfaceTexture);
            state.camera.startPreview();
        } catch (Throwable t) {
            state.camera.release();
            state.camera = null;
            LogUtils.printStackTrace(t);
            if (listener != null) {
                listener.onCameraError();
            }
            return false;
        }
        if (listener != null) {
            listener.onPreviewStarted();
        }
        return true;
    }

    /**
     * Tries four tiers in order: an exact match of the default source size; the widest size with
     * the same aspect ratio, compared by cross-multiplying (with a 1280x720 default, 1920x1080
     * passes since 1920*720 == 1080*1280); the first size at least as wide as the default source
     * height and no taller than it, with codec width and height swapped; and finally the first
     * listed size. The list must be non-empty, which startPreview checks before calling.
     */
    private boolean chooseBestPreviewSize() {
        //相等的尺寸
        for (int i = 0; i < state.previewSizes.size(); i++) {
            Camera.Size size = state.previewSizes.get(i);
            if (size.width == previewSize.defaultSourceWidth() && size.height == previewSize.defaultSourceHeight()) {
                previewSize.sourceWidth = previewSize.defaultSourceWidth();
                previewSize.sourceHeight = previewSize.defaultSourceHeight();
                previewSize.codecWidth = previewSize.defaultCodecWidth();
                previewSize.codecHeight = previewSize.defaultCodecHeight();
                return true;
            }
        }
        //等比的最大尺寸
        Camera.Size best = null;
        for (int i = 0; i < state.previewSizes.size(); i++) {
            Camera.Size size = state.previewSizes.get(i);
            if (size.width * previewSize.defaultSourceHeight() == size.height * previewSize.defaultSourceWidth()) {
                if (best == null || size.width > best.width) {
                    best = size;
                }
            }
        }
        if (best != null) {
            previewSize.sourceWidth = best.width;
            previewSize.sourceHeight = best.height;
            previewSize.codecWidth = previewSize.defaultCodecWidth();
            previewSize.codecHeight = previewSize.defaultCodecHeight();
            return true;
        }
        //预选尺寸
        for (int i = 0; i < state.previewSizes.size(); i++) {
            Camera.Size size = state.previewSizes.get(i);
            if (size.width >= previewSize.defaultSourceHeight() && size.height <= previewSize.defaultSourceHeight()) {
                previewSize.sourceWidth = size.width;
                previewSize.sourceHeight = size.height;
                previewSize.codecWidth = size.height;
                previewSize.codecHeight = size.width;
                return true;
            }
        }
        //默认尺寸
        Camera.Size defaultSize = state.previewSizes.get(0);
        previewSize.sourceWidth = defaultSize.width;
        previewSize.sourceHeight = defaultSize.height;
        previewSize.codecWidth = defaultSize.width;
        previewSize.codecHeight = defaultSize.height;
        return true;
    }

    /**
     * Prefers auto focus only when DeviceSupport asks for it, then continuous video, then
     * infinity, and writes the choice straight to the camera. If that write throws, the old mode
     * is put back into the Parameters object because startPreview writes the same object again
     * afterwards.
     */
    private boolean applyFocusMode(Camera camera, Camera.Parameters parameters) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes == null) {
            return false;
        }
        String focusMode = null;
        if (DeviceSupport.preferAutoFocus()
                && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            focusMode = Camera.Parameters.FOCUS_MODE_INFINITY;
        }
        if (!TextUtils.isEmpty(focusMode)) {
            String previousMode = parameters.getFocusMode();
            try {
                parameters.setFocusMode(focusMode);
                camera.setParameters(parameters);
                return true;
            } catch (Exception e) {
                parameters.setFocusMode(previousMode);
            }
        }
        return false;
    }

    /**
     * Opens only when no camera is held or the surface was destroyed since the last open. A
     * cameraId still at NO_CAMERA is resolved from preferFront, using the back camera when no
     * front one exists; if lookup still gives NO_CAMERA, openBackCamera is tried. A failed open
     * leaves state.camera null, which startPreview reports as an error.
     */
    private void prepareCamera() {
        if (state.camera == null || state.needsReopen) {
            state.needsReopen = false;
            if (state.cameraId == CameraUtils.NO_CAMERA) {
                if (preferFront && cameraUtils.hasFrontCamera()) {
                    state.cameraId = cameraUtils.findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
                } else {
                    state.cameraId = cameraUtils.findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
                }
            }
            if (state.cameraId == CameraUtils.NO_CAMERA) {
                state.camera = cameraUtils.openBackCamera();
            } else {
                state.camera = cameraUtils.openCamera(state.cameraId);
            }
            if (state.camera == null) {
                return;
            }
            try {
                // If the orientation cannot be computed or applied, the camera is released so
                // startPreview sees no camera at all.
                state.displayOrientation = CameraUtils.computeDisplayOrientation(context.getApplicationContext(), state.cameraId);
                state.camera.setDisplayOrientation(state.displayOrientation);
            } catch (Throwable t) {
                //just prevent crash
                LogUtils.printStackTrace(t);
                releaseCamera();
            }
        }
    }

    /**
     * Errors while stopping are logged and ignored so release still runs, and the reference is
     * cleared either way. cameraId and the size list are kept, so the next startPreview reopens
     * the same camera.
     */
    public void releaseCamera() {
        if (state.camera != null) {
            try {
                state.camera.setPreviewCallback(null);
                state.camera.stopPreview();
            } catch (Throwable t) {
                LogUtils.printStackTrace(t);
            }
            try {
                state.camera.release();
            } catch (Throwable t) {
                LogUtils.printStackTrace(t);
            }
            state.camera = null;
        }
    }

    /**
     * Any id other than the back camera's, including NO_CAMERA, switches to back. With no front
     * camera the front lookup gives NO_CAMERA, and prepareCamera resolves it again: preferFront
     * finds no front camera, so the back camera is reopened. The size list is cleared because the
     * new camera may offer different sizes.
     */
    public void switchCamera() {
        releaseCamera();
        if (state.cameraId == cameraUtils.findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_BACK)) {
            state.cameraId = cameraUtils.findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            state.cameraId = cameraUtils.findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        state.previewSizes = null;
        startPreview();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // force is true for the first surface and for any surface that follows a destroy, since
        // onSurfaceTextureDestroyed clears the held surface.
        boolean force = state.surfaceTexture == null;
        state.surfaceTexture = surface;
        if (listener != null) {
            listener.onSurfaceAvailable(force, surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (listener != null) {
            listener.onSurfaceSizeChanged(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The flag makes the next prepareCamera open again even while a camera object is held.
        // Returning false means, under the listener contract, that the view does not release the
        // SurfaceTexture itself.
        state.needsReopen = true;
        state.surfaceTexture = null;
        if (listener != null) {
            listener.onSurfaceDestroyed(surface);
        }
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (listener != null) {
            listener.onSurfaceUpdated(surface);
        }
    }

    public boolean isFrontCamera() {
        return cameraUtils.isFrontFacing(state.cameraId);
    }

    public boolean hasFrontCamera() {
        return cameraUtils.hasFrontCamera();
    }

    /**
     * Recomputed from the current window rotation on each call rather than taken from state; 0
     * when no valid camera id is set.
     */
    public int getDisplayOrientation() {
        return CameraUtils.computeDisplayOrientation(context, state.cameraId);
    }

    public void turnOnTorch() {
        if (state.camera != null) {
            Camera.Parameters parameter = state.camera.getParameters();
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            state.camera.setParameters(parameter);
        }
    }

    public void turnOffTorch() {
        if (state.camera != null) {
            Camera.Parameters parameter = state.camera.getParameters();
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            state.camera.setParameters(parameter);
        }
    }

    /**
     * Reads the live parameters; false when no camera is open or the flash mode is unset.
     */
    public boolean isTorchOn() {
        if (state.camera != null) {
            Camera.Parameters parameter = state.camera.getParameters();
            return Camera.Parameters.FLASH_MODE_TORCH.equalsIgnoreCase(parameter.getFlashMode());
        }
        return false;
    }

    /**
     * Sets the static LiveConfig.cameraSupports720p to whether any listed size is 1280x720 in
     * either orientation, so 720x1280 also counts; each successful size selection overwrites it.
     */
    private void applyHdFlag(List<Camera.Size> previewSizes) {
        boolean hd = false;
        for (Camera.Size size : previewSizes) {
            int max = Math.max(size.width, size.height);
            int min = Math.min(size.width, size.height);
            if (max == 1280 && min == 720) {
                hd = true;
                break;
            }
        }
        LiveConfig.cameraSupports720p = hd;
    }

    /**
     * cameraId starts at NO_CAMERA so the first prepareCamera picks a camera by facing;
     * displayOrientation holds the value applied when the camera was last opened.
     */
    public static class CameraState {
        int cameraId = CameraUtils.NO_CAMERA;
        Camera camera;
        List<Camera.Size> previewSizes;
        int displayOrientation;
        SurfaceTexture surfaceTexture;
        boolean needsReopen;
    }

}
