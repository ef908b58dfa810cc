/*
 * Runs a live stream whose camera frames reach a GLSurfaceView through a SurfaceTexture. Each new
 * frame calls requestRender, and the view draws only on request. The SurfaceTexture arrives as a
 * MSG_SURFACE_TEXTURE message on the handler and is attached to the camera. Beauty levels,
 * filters, mirroring and renderer release are packaged as small Runnable tasks and queued onto the
 * GL thread, so the renderer is changed only there. Recording goes through a LiveCloudRecorder:
 * startLive starts it on the first call and resumes it on later calls, and stopLive tears down the
 * renderer, recorder, pipeline and filter.
 */
package com.bralefen.sdk.live.stream;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import com.bralefen.jni.LibYuv;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.live.HJLiveSDK;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.R;
import com.bralefen.sdk.live.camera.CameraManager;
import com.bralefen.sdk.live.camera.HdCameraManager;
import com.bralefen.sdk.live.data.LiveInfo;
import com.bralefen.sdk.live.prepare.PreviewCallback;
import com.bralefen.sdk.live.settings.AudioOnlySettings;
import com.bralefen.sdk.live.settings.RecordSettings;
import com.bralefen.sdk.live.watermark.WaterMarkManager;
import com.qihoo.livecloud.LiveCloudRecorder;
import com.qihoo.livecloud.tools.Stats;

import java.io.IOException;

public class LivingManager extends com.bralefen.sdk.live.prepare.LivingManager implements SurfaceTexture.OnFrameAvailableListener {

    public static final int MSG_SURFACE_TEXTURE = 101;

    GLSurfaceView surfaceView;

    SurfaceTexture surfaceTexture;

    GLRenderer renderer;

    FaceTracker filter;

    private RenderPipeline pipeline = new RenderPipeline();

    private SparseArray<Float> effectLevels;

    /**
     * Uses GLES 2.0 with RENDERMODE_WHEN_DIRTY, so onFrameAvailable must request every draw.
     * initRecorder runs before pipeline.setRecorder so the pipeline receives a created recorder.
     */
    public LivingManager(Context context, Bundle parameters, PreviewCallback previewCallback, GLSurfaceView surfaceView) {
        super(context, parameters, previewCallback);
        this.renderer = new GLRenderer(handler, pipeline, null, filter, context, isSuspended);
        this.surfaceView = surfaceView;
        this.surfaceView.setEGLContextClientVersion(2);
        this.surfaceView.setRenderer(renderer);
        this.surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        initRecorder();
        pipeline.setRecorder(recorder);
        pipeline.setFaceDetector(filter);
        LibYuv.init();
    }

    @Override
    protected CameraManager createCameraController(Context context, PreviewCallback previewCallback) {
        // The flag is forced to true, so the beauty model is prepared and face detection is
        // enabled whenever this factory runs.
        isSuspended = true;
        if (isSuspended) {
            BeautyModelManager.prepareModel();
        }
        filter = new FaceTracker();
        HdCameraManager cameraManager = new HdCameraManager(context, previewCallback, filter);
        cameraManager.setFaceDetectEnabled(isSuspended);
        return cameraManager;
    }

    @Override
    protected RecordSettings createEncoderManager(LiveInfo liveInfo, CameraManager cameraManager) {
        return new AudioOnlySettings(liveInfo, cameraManager);
    }

    @Override
    public boolean startLive() {
        PreferenceManager.SetHWException(true);
        // Fails the start if the camera cannot open.
        if (!((HdCameraManager) cameraController).initCamera())
            return false;
        HdCameraManager.PreviewSize preV = ((HdCameraManager) cameraController).getPreviewSize2();
        if (preV != null) {
            // The view is sized portrait by default, with the short side as width, and landscape
            // in glasses mode. For example, a 1280x720 preview gives a 720x1280 view, or 1280x720
            // in glasses mode.
            int short_side = Math.min(preV.longSide, preV.shortSide);
            int long_side = Math.max(preV.longSide, preV.shortSide);

            if (SDKCore.getInstance().isGlassesMode) {
                short_side = Math.max(preV.longSide, preV.shortSide);
                long_side = Math.min(preV.longSide, preV.shortSide);
            }
            /**
             * 调节分辨率
             */
            RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(short_side, long_side);
            this.surfaceView.setLayoutParams(para);
        }

        // The first start begins recording and schedules the viewport setup. Later starts resume
        // the network session and the recorder, reapply the input settings and watermark, and
        // restore mute.
        if (firstStart) {
            firstStart = false;
            startRecording();
            handler.postDelayed(new PostResumeTask(this), 0);
        } else {
            if (this.config != null) {
                //Statistics
                Stats.userForeground(config.getSid());
            }
            netResumeLive();
            if (recorder != null && encoderManager != null) {
                LogUtils.d("LivingManager", "onResume resumeRecorder");
                recorder.setInput(context, 0, null, encoderManager.getSettings());
                if (HJLiveSDK.WaterMark.getCallback() != null) {
                    HJLiveSDK.WaterMark.getCallback().updateWaterMark(LiveConfig.useHardwareEncoder, getPreviewWidth(), getPreviewHeight());
                }
                recorder.resumeRecorder();
                if (muted && recorder != null)
                    recorder.setMute(true);

            }
        }
        // Runs after either branch, 100 ms later, to reattach the preview texture to the reopened
        // camera.
        handler.postDelayed(new ResumePreviewTask(this), 100);
        return true;
    }

    @Override
    public boolean pauseLive() {
        PreferenceManager.SetHWException(false);
        ((HdCameraManager) cameraController).closeCamera();
        return super.pauseLive();
    }

    @Override
    public boolean stopLive() {
        LogUtils.d("LivingManager", "onDestroy");
        LibYuv.uninit();
        // The renderer must be released on the GL thread, so it is queued rather than called here.
        surfaceView.queueEvent(new ReleaseRendererTask(this));
        releaseRecorder();
        pipeline.stopRecording();
        filter.release();
        stopRecording();
        return super.stopLive();
    }

    /**
     * Tells the first startLive call apart from later resumes.
     */
    private boolean firstStart = true;

    @Override
    public boolean initRecorder() {
        // Returns false without changes when a recorder already exists, so startRecording's call
        // to it is harmless after the constructor.
        if (recorder != null) return false;
        LiveCloudRecorder.init();
        recorder = LiveCloudRecorder.staticCreate(false);
        config = recorder.getConfig();

        // Recorder events are forwarded to the handler as messages by RecorderListener.
        recorder.setCallBack(new RecorderListener(this));
        WaterMarkManager.getInstance().setRecorder(recorder);
        return true;
    }

    @Override
    public void startRecording() {
        if (AppConfig.DEBUG) {
            ToastUtils.showShort(context, R.string.hj_ui_live_live_start);
        }
        LogUtils.d("LivingManager", "beginLiveReplay");
        initRecorder();
        if (recorder == null) return;
        // The encoder is configured before setInput reads its settings, and start runs last.
        encoderManager.configure(recorder);
        recorder.setInput(context, 0, null, encoderManager.getSettings());
        if (HJLiveSDK.WaterMark.getCallback() != null)
            HJLiveSDK.WaterMark.getCallback().updateWaterMark(LiveConfig.useHardwareEncoder, getPreviewWidth(), getPreviewHeight());
        recorder.start();
    }

    @Override
    public void stopRecording() {
        releaseRecorder();
        netStopLive(liveData.duration);
        // Torch and preview are touched only while a camera is open.
        if (cameraController.getCamera() != null) {
            cameraController.turnOffTorch();
            cameraController.getCamera().stopPreview();
        }
        setLiveState(LiveState.STOPPED);
    }

    private void setLiveState(int state) {
        // Any state other than STOPPED counts as started.
        started = state != LiveState.STOPPED;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case MSG_SURFACE_TEXTURE:
                setSurfaceTexture((SurfaceTexture) message.obj);
                break;
        }
    }

    /**
     * The texture and listener are stored even when no camera is open, so ResumePreviewTask and
     * switchCamera can attach it later. IOException is rethrown unchecked.
     */
    private void setSurfaceTexture(SurfaceTexture st) {
        LogUtils.d("LivingManager", "handleSetSurfaceTexture st:" + st.toString());
        st.setOnFrameAvailableListener(this);
        surfaceTexture = st;
        if (cameraController.getCamera() == null) return;
        try {
            cameraController.getCamera().setPreviewTexture(st);
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
        cameraController.getCamera().startPreview();
    }

    @Override
    public void switchCamera() {
        // After the parent switches cameras, the stored texture is reattached to the new camera
        // and the mirror flag is refreshed on the GL thread. The watermark is then updated with
        // the new preview size.
        super.switchCamera();
        if (cameraController.getCamera() == null)
            return;
        if (surfaceTexture == null)
            return;
        surfaceTexture.setOnFrameAvailableListener(this);
        try {
            cameraController.getCamera().setPreviewTexture(surfaceTexture);
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
        cameraController.getCamera().startPreview();
        surfaceView.queueEvent(new RefreshFilterTask(this));
        if (HJLiveSDK.WaterMark.getCallback() != null)
            HJLiveSDK.WaterMark.getCallback().updateWaterMark(LiveConfig.useHardwareEncoder, getPreviewWidth(), getPreviewHeight());
    }

    /**
     * previewScale and downscale are passed to renderer.setPreviewSize by ViewportSizeTask.
     */
    int previewScale = 8;

    int downscale = 2;

    /**
     * 设置美颜级别
     */
    public void setEffectLevel(final int id, float level) {
        // Levels outside 0.05..1 become 0. For example, 0.03 and 1.2 both turn off the effect,
        // while 0.5 is kept.
        if (level < 0.05f || level > 1f) {
            level = 0;
        }
        if (effectLevels == null) effectLevels = new SparseArray();
        effectLevels.put(id, level);
        surfaceView.queueEvent(new SetEffectTask(this, id, level));
        // Ids 2 and 3 need face landmarks while either stored level is in range. For example, id 3
        // at 0.4 turns landmarks on, and setting it back to 0 with id 2 unset turns them off.
        switch (id) {
            case 2:
            case 3:
                float slim = effectLevels.get(3, 0f);
                float enlarge = effectLevels.get(2, 0f);
                boolean needsLandmarks = (slim >= 0.05f && slim <= 1f) || (enlarge >= 0.05f && enlarge <= 1f);
                HdCameraManager cameraManager = (HdCameraManager) cameraController;
                cameraManager.setLandmarksNeeded(needsLandmarks);
                break;
        }
    }

    public void setMirror(boolean mirrored) {
        // Called directly on the caller's thread, unlike the queued renderer updates.
        renderer.setMirror(mirrored);
    }

    /**
     * 更新滤镜
     *
     * @param mirrored   是否反转前置镜像
     */
    public void updateFilter(boolean useFilter, String materialId, boolean mirrored, String data) {
        HdCameraManager cameraManager = (HdCameraManager) cameraController;
        cameraManager.setMirrored(mirrored);
        // With filtering off, face effects are switched off first. Non-empty data then re-enables
        // them through EnableBeautyTask on the GL thread; otherwise tracking and detection stay
        // off. materialId is used only when useFilter is true.
        if (!useFilter) {
            ((HdCameraManager) cameraController).setFaceEffectActive(false);
            if (!TextUtils.isEmpty(data)) {
                surfaceView.queueEvent(new EnableBeautyTask(this));
            } else {
                filter.setEnabled(false);
                filter.setDetectEnabled(false);
            }
        } else {
            ((HdCameraManager) cameraController).setFaceEffectActive(true);
            surfaceView.queueEvent(new SetFilterTask(this, materialId));
        }
    }

    private boolean isSuspended = true;

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        LogUtils.d("LivingManager", "ST onFrameAvailable");
        if (surfaceView != null) {
            // Needed because the view renders only when dirty.
            surfaceView.requestRender();
        }
    }
}
