/*
 * Runs a dedicated looper thread that owns an EGL context and a video encoder input surface, and
 * draws each camera frame into that surface, optionally through beauty, face-landmark effects and
 * a watermark. Public methods run on caller threads and either post messages or store levels in
 * atomics. EncoderHandler dispatches those messages to the handle methods on the encoder thread,
 * so GL and encoder objects are used from that one thread. startRecording2 must come first: it
 * starts the thread, waits until the handler exists, then posts the start message that builds the
 * encoder, the EGL core and the surface. stopRecording posts stop and then quit, which releases
 * those objects and ends the loop.
 */
package com.bralefen.sdk.live.stream;

import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.watermark.WaterMarkManager;
import com.qihoo.livecloud.LiveCloudRecorder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RenderPipeline implements Runnable {
    /**
     * Volatile because run creates it on the encoder thread while caller threads read it; it is
     * null before the thread is ready and after the loop exits.
     */
    private volatile EncoderHandler handler;

    private EglCore eglCore;

    private EglWindowSurface inputWindowSurface;
    private VideoEncoderCore videoEncoder;

    private int textureId;
    private LiveState renderer;

    /**
     * Monitor that guards running and ready; startRecording2 waits on it until run signals that
     * the handler exists.
     */
    private Object lock = new Object();
    /**
     * True from a successful startRecording2 until the looper exits; a second start is refused
     * while it is set.
     */
    private boolean running;
    /**
     * True only while the handler is usable; frame and texture calls are dropped while it is
     * false.
     */
    private boolean ready;
    private static final boolean DEBUG_LOG = false;
    private static final String TAG = "TextureMovieEncoder";
    private int frameIndex;
    EncoderConfig config;
    private static final int MSG_START = 0;
    private static final int MSG_STOP = 1;
    private static final int MSG_FRAME = 2;
    private static final int MSG_SET_TEXTURE = 3;
    private static final int MSG_SHARED_CONTEXT = 4;
    private static final int MSG_SPARE_5 = 5;
    private static final int MSG_SET_MIRROR = 6;
    private static final int MSG_SPARE_7 = 7;
    private static final int MSG_SPARE_8 = 8;
    private static final int MSG_SPARE_9 = 9;
    private static final int MSG_QUIT = 20;
    int mirrorState = 0;
    /**
     * Levels are kept as integer hundredths so any thread can write them atomically, e.g.
     * setSmoothLevel(0.37f) stores 37, which a frame reads back as 0.37.
     */
    AtomicInteger smoothLevel = new AtomicInteger(0);
    AtomicInteger whitenLevel = new AtomicInteger(0);
    AtomicInteger slimLevel = new AtomicInteger(0);
    AtomicInteger eyeLevel = new AtomicInteger(0);
    AtomicBoolean landmarkEnabled = new AtomicBoolean(false);
    AtomicBoolean beautyEnabled = new AtomicBoolean(false);
    /**
     * One shared transform buffer: onFrameAvailable fills it and each frame message carries a
     * copy of it.
     */
    float[] texMatrix = new float[16];
    boolean mirrored = false;
    /**
     * Encoder-thread copies of the levels, refreshed from the atomics at the start of each beauty
     * frame.
     */
    float smoothValue = 0.0f;
    float whitenValue = 0.0f;
    boolean landmarkActive = false;
    float slimValue = 0.0f;
    /**
     * effectFilterA holds type-1 effects and effectFilterB holds type-2 effects, as
     * FaceTracker.getType decides in handleLoadEffect.
     */
    SimpleFilter effectFilterA = new SimpleFilter();
    BeautyModelManager effectFilterB=new BeautyModelManager();
    private LiveCloudRecorder recorder;
    /**
     * Both drawers are handed to face-point and watermark drawing as shared output helpers.
     */
    private final TextureTarget rectDrawer = new TextureTarget(
            TextureTarget.TextureTargetType.RECTANGLE);
    private final FrameRenderer outputDrawer = new FrameRenderer(
            rectDrawer);
    BeautyRenderer beautyFilter;
    FaceTracker faceDetector;
    RenderParams textureDrawer;
    float eyeValue = 0.0f;
    int frameCounter = 0;

    public RenderPipeline() {
    }

    public void setRecorder(LiveCloudRecorder recorder) {
        this.recorder = recorder;
    }

    public void setFaceDetector(FaceTracker detector) {
        this.faceDetector = detector;
    }

    /**
     * Blocks the caller until run has created the handler; an interrupt is swallowed and the loop
     * checks ready again.
     */
    public void startRecording2(EncoderConfig config) {
        LogUtils.d(TAG, "Encoder: startRecording()");
        synchronized (lock) {
            if (running) {
                LogUtils.d(TAG, "Encoder thread already running");
                return;
            }
            running = true;
            new Thread(this, "TextureMovieEncoder").start();
            // The loop guards against spurious wakeups, and wait releases lock so run can enter
            // its synchronized block and notify.
            while (!ready) {
                try {
                    lock.wait();
                } catch (InterruptedException ie) {
                }
            }
        }
        // config is stored here as well as being sent with MSG_START, because frame handling reads
        // the source sizes and scale from this field.
        this.config = config;
        handler.sendMessage(handler.obtainMessage(MSG_START, config));
    }

    public void stopRecording() {
        if (handler == null) return;
        // Stop is queued ahead of quit, so the encoder objects are released on the encoder thread
        // before the looper ends; messages already queued still run first.
        handler.sendMessage(handler.obtainMessage(MSG_STOP));
        handler.sendMessage(handler.obtainMessage(MSG_QUIT));
    }

    public boolean isRecording() {
        synchronized (lock) {
            return running;
        }
    }

    public void setSharedContext(EGLContext sharedContext) {
        if (handler == null) return;
        handler.sendMessage(handler.obtainMessage(MSG_SHARED_CONTEXT, sharedContext));
    }

    public void loadEffect(String path) {
        if (handler == null) return;
        handler.post(new EffectLoadTask(this, path));
    }

    public void setMirror(boolean mirror) {
        if (handler == null) return;
        // Carried as 1 or 0 in arg1; handleMirror turns it back into a boolean on the encoder
        // thread.
        mirrorState = mirror ? 1 : 0;
        handler.sendMessage(handler.obtainMessage(MSG_SET_MIRROR, mirrorState, 0));

    }

    public void setSmoothLevel(float level) {
        if (handler == null) return;
        // Dropped before the thread exists; a level of 0.5 is stored as 50.
        smoothLevel.set((int) (100 * level));

    }

    public void setWhitenLevel(float level) {
        if (handler == null) return;
        whitenLevel.set((int) (100 * level));

    }

    public void setSlimLevel(float level) {
        // Unlike smooth and whiten, this and the following setters store values even before the
        // thread has started.
        slimLevel.set((int) (100 * level));
    }

    public void setEyeLevel(float level) {
        eyeLevel.set((int) (100 * level));
    }

    public void setLandmarkEnabled(boolean enabled) {
        landmarkEnabled.set(enabled);
    }

    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled.set(enabled);
    }

    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        EncoderHandler h;
        synchronized (lock) {
            // Frames that arrive before the encoder thread is ready are dropped.
            if (!ready) return;
            h = handler;
        }
        surfaceTexture.getTransformMatrix(texMatrix);
        long timestamp = surfaceTexture.getTimestamp();
        // A frame with a zero timestamp is skipped and never reaches the encoder.
        if (timestamp == 0) {
            LogUtils.d(TAG, "HEY: got SurfaceTexture with timestamp of zero");
            return;
        }
        // The 64-bit nanosecond timestamp does not fit one int argument, so it is split into its
        // high half in arg1 and its low half in arg2; e.g. 0x0000000500000007 becomes arg1 5 and
        // arg2 7.
        h.sendMessage(h
                .obtainMessage(
                        MSG_FRAME,
                        (int) (timestamp >> 32),
                        (int) timestamp,
                        texMatrix.clone()));
    }

    public void setTextureId(int textureId) {
        synchronized (lock) {
            // Ignored until the thread is ready; once handled, the id is used for every later
            // frame.
            if (!ready) return;
        }
        handler.sendMessage(handler.obtainMessage(
                MSG_SET_TEXTURE,
                textureId, 0, null));
    }

    @Override
    public void run() {
        // The looper must be prepared before the handler is created so that the handler binds to
        // this thread.
        Looper.prepare();
        synchronized (lock) {
            handler = new EncoderHandler(this);
            ready = true;
            // Wakes startRecording2, which is waiting on lock for ready.
            lock.notify();
        }
        // Processes messages until MSG_QUIT calls quit.
        Looper.loop();
        LogUtils.d(TAG, "Encoder thread exiting");
        // The state is reset so that a later startRecording2 can spawn a fresh thread.
        synchronized (lock) {
            running = false;
            ready = false;
            handler = null;
        }
    }

    private void handleStartRecording(EncoderConfig config) {
        frameIndex = 0;
        prepareEncoder(config.eglContext, config.width, config.height, config.bitRate,
                config.outputFile);
    }

    /**
     * Both filters are released first, so at most one effect stays loaded and a path of any other
     * type leaves both empty. A type-1 load that throws or returns nonzero, or a type-2
     * setMaterial that returns nonzero, is released again.
     */
    void handleLoadEffect(String path) {
        effectFilterA.release();
        effectFilterB.release();
        if (FaceTracker.getType(path) == 1) {
            int result = -1;
            try {
                result = effectFilterA.loadFilter(AppConfig.getAppContext(), path);

            } catch (Throwable t) {

            }
            if (result != 0) {
                effectFilterA.release();
            }
        } else if (FaceTracker.getType(path) == 2) {
            if (effectFilterB.setMaterial(AppConfig.getAppContext(), path) != 0) {
                effectFilterB.release();
            }
        }

    }

    /**
     * Runs on the encoder thread for each frame: draws into the current EGL window surface, stamps
     * it with the camera time and swaps, which passes the frame to the encoder.
     */
    private void handleFrameAvailable(float[] transform, long timestamp) {
        LogUtils.e(TAG, "handleFrameAvailable ---");
        long pre = System.currentTimeMillis();
        if (videoEncoder == null) return;
        videoEncoder.drain(false);
        // A plain draw is used when LiveConfig supports neither feature or beauty is switched off.
        if ((!LiveConfig.supportMeiyanFeature && !LiveConfig.supportFaceuFeature) || !beautyEnabled.get()) {
            renderer.drawFrame(textureId, transform, mirrored);
        } else {
            smoothValue = smoothLevel.get() / 100.0f;
            whitenValue = whitenLevel.get() / 100.0f;
            LogUtils.e("shoulian", "ENCODE value is :" + smoothValue);
            landmarkActive = landmarkEnabled.get();
            slimValue = (float) slimLevel.get() / 100.0f;
            eyeValue = eyeLevel.get() / 100.0f;

            // Levels below 0.05 or above 1 count as off. With smooth and whiten both off and
            // landmarks off, the renderer runs mode 0 with no points and a fixed 0.6 scale; e.g.
            // smooth 0.03 and whiten 0 take this branch.
            if ((smoothValue < 0.05f || smoothValue > 1.0f)
                    && (whitenValue < 0.05f || whitenValue > 1.0f)
                    && !landmarkActive) {//只做显示
                if (beautyFilter == null) {
                    beautyFilter = new BeautyRenderer();
                }
                // mirrored picks the mirrored output texture. Sizes are the source dimensions
                // divided by scale, e.g. 1280 / 2 = 640.
                if (mirrored)
                    beautyFilter.render(textureId, config.sourceWidth / config.scale,
                            config.sourceHeight / config.scale, config.width, config.height,
                            renderer.getRenderParams().getTextureId(), renderer.getRenderParams().getMirroredTexture(),
                            0, null, transform, 0.6f);
                else
                    beautyFilter.render(textureId, config.sourceWidth / config.scale,
                            config.sourceHeight / config.scale, config.width, config.height,
                            renderer.getRenderParams().getTextureId(), renderer.getRenderParams().getTexture(),
                            0, null, transform, 0.6f);
            } else {
                if (beautyFilter == null) {
                    beautyFilter = new BeautyRenderer();
                }
                beautyFilter.setSmoothLevel(smoothValue);
                beautyFilter.setWhitenLevel(whitenValue);
                beautyFilter.setSlimLevel(slimValue);
                beautyFilter.setEyeLevel(eyeValue);
                float[] meiyanLandmarks = null;
                if (landmarkActive) {
                    // Landmarks are read and copied while the tracker's queueLock is held; peek
                    // reads the head without removing it.
                    synchronized (faceDetector.queueLock) {
                        if (faceDetector.pointQueue.size() > 0) {
                            PointF[] landmarksPoints = faceDetector.pointQueue.peek();
                            if (mirrored) {
                                // The points are copied before mirroring because mirrorPoints
                                // changes x in place, and the queued array must stay unchanged.
                                PointF[] mirrorPoints = new PointF[landmarksPoints.length];
                                for (int i = 0; i < landmarksPoints.length; i++) {
                                    PointF innerpoint = new PointF();
                                    innerpoint.x = landmarksPoints[i].x;
                                    innerpoint.y = landmarksPoints[i].y;
                                    mirrorPoints[i] = innerpoint;
                                }
                                mirrorPoints(mirrorPoints, config.sourceWidth / config.scale);
                                // Flattened as x0, y0, x1, y1 and so on, the layout passed to
                                // render and computeFaceScale.
                                meiyanLandmarks = new float[mirrorPoints.length * 2];
                                for (int i = 0; i < mirrorPoints.length; i++) {
                                    meiyanLandmarks[2 * i] = mirrorPoints[i].x;
                                    meiyanLandmarks[2 * i + 1] = mirrorPoints[i].y;
                                }

                            } else {
                                meiyanLandmarks = new float[landmarksPoints.length * 2];
                                for (int i = 0; i < landmarksPoints.length; i++) {
                                    meiyanLandmarks[2 * i] = landmarksPoints[i].x;
                                    meiyanLandmarks[2 * i + 1] = landmarksPoints[i].y;
                                }
                            }
                        }
                    }
                    // meiyanLandmarks stays null when the queue was empty. The face scale is
                    // computed against the full source width and multiplied by config.scale, and a
                    // result of zero falls back to 0.25.
                    float scale = BeautyRenderer.computeFaceScale(meiyanLandmarks, config.sourceWidth) * config.scale;
                    if (scale == 0.0f) scale = 0.25f;
                    // Mode 3 passes the landmarks and the computed face scale.
                    if (mirrored)
                        beautyFilter.render(textureId, config.sourceWidth / config.scale,
                                config.sourceHeight / config.scale, config.width, config.height,
                                renderer.getRenderParams().getTextureId(), renderer.getRenderParams().getMirroredTexture(),
                                3, meiyanLandmarks, transform, scale);
                    else
                        beautyFilter.render(textureId, config.sourceWidth / config.scale,
                                config.sourceHeight / config.scale, config.width, config.height,
                                renderer.getRenderParams().getTextureId(), renderer.getRenderParams().getTexture(),
                                3, meiyanLandmarks, transform, scale);
                } else {
                    // Mode 1 applies the levels without landmarks and uses the fixed 0.6 scale.
                    if (mirrored)
                        beautyFilter.render(textureId, config.sourceWidth / config.scale,
                                config.sourceHeight / config.scale, config.width, config.height,
                                renderer.getRenderParams().getTextureId(), renderer.getRenderParams().getMirroredTexture(),
                                1, null, transform, 0.6f);
                    else
                        beautyFilter.render(textureId, config.sourceWidth / config.scale,
                                config.sourceHeight / config.scale, config.width, config.height,
                                renderer.getRenderParams().getTextureId(), renderer.getRenderParams().getTexture(),
                                1, null, transform, 0.6f);
                }
            }
            // A second pass draws face effects from the same landmark queue. It uses effectFilterB
            // when usesSecondaryFilter is true and effectFilterA otherwise.
            if (faceDetector != null && faceDetector.isEnabled()) {
                int width = 0;
                int height = 0;
                PointF[] innerLandmarksPoints = null;
                synchronized (faceDetector.queueLock) {
                    if (faceDetector.pointQueue.size() > 0) {
                        PointF[] landmarksPoints = faceDetector.pointQueue.peek();
                        innerLandmarksPoints = new PointF[landmarksPoints.length];
                        for (int i = 0; i < landmarksPoints.length; i++) {
                            innerLandmarksPoints[i] = new PointF();
                            innerLandmarksPoints[i].x = landmarksPoints[i].x;
                            innerLandmarksPoints[i].y = landmarksPoints[i].y;
                        }
                        // width and height stay 0 when the queue is empty, but drawing is then
                        // skipped because no points were copied.
                        width = config.sourceWidth / config.scale;
                        height = config.sourceHeight / config.scale;
                    }
                }
                if (innerLandmarksPoints != null && innerLandmarksPoints.length > 0) {
                    // Created lazily and shared with the watermark pass below.
                    if (textureDrawer == null) {
                        textureDrawer = new RenderParams(
                                RenderParams.TextureType.TEXTURE_2D);
                    }
                    if (faceDetector.usesSecondaryFilter()) {
                        faceDetector.drawPoints(innerLandmarksPoints, width, height, config.sourceWidth, config.sourceHeight, RenderConstants.projectionMatrix, config.scale, config.scale, effectFilterB, textureDrawer, outputDrawer, true, mirrored, config.beautyEnabled);
                    } else {
                        faceDetector.drawPoints(innerLandmarksPoints, width, height, config.sourceWidth, config.sourceHeight, RenderConstants.projectionMatrix, config.scale, config.scale, effectFilterA, textureDrawer, outputDrawer, true, mirrored, config.beautyEnabled);
                    }
                }
            }
        }
        // The watermark is drawn in source dimensions on every frame, whichever beauty path ran.
        if (WaterMarkManager.getInstance().isEnabled()) {
            if (textureDrawer == null) {
                textureDrawer = new RenderParams(
                        RenderParams.TextureType.TEXTURE_2D);
            }
            WaterMarkManager.getInstance().draw(config.sourceWidth, config.sourceHeight, outputDrawer, textureDrawer, RenderConstants.projectionMatrix);
        }

        // The SurfaceTexture timestamp is used as the presentation time, so the encoded frames
        // keep the camera's timing.
        inputWindowSurface.setPresentationTime(timestamp);
        inputWindowSurface.swapBuffers();
        LogUtils.e("rendertime", "encode render time:" + (System.currentTimeMillis() - pre));
    }

    /**
     * Flips x across a width in place: x becomes w minus x, e.g. with w 640 an x of 100 becomes
     * 540.
     */
    private void mirrorPoints(PointF[] points, int w) {
        for (int i = 0; i < points.length; i++) {
            points[i].x = w - points[i].x;
        }
    }

    private void handleStopRecording() {
        LogUtils.d(TAG, "handleStopRecording");
        releaseEncoder();
    }

    private void handleSetTexture(int id) {
        LogUtils.d(TAG, "handleSetTexture " + id);
        this.textureId = id;
    }

    /**
     * Order matters: the surface is detached and the renderer and old core are released before a
     * new core is built on ctx. The surface is then reattached and made current, and the renderer
     * is recreated on the new context.
     */
    private void handleSharedContext(EGLContext ctx) {
        LogUtils.d(TAG, "handleUpdatedSharedContext " + ctx);
        inputWindowSurface.detach();
        renderer.release(false);
        if (beautyFilter != null) {
            beautyFilter.release();
            beautyFilter = null;
        }
        textureDrawer = null;
        eglCore.release();
        eglCore = new EglCore(ctx, 1);
        inputWindowSurface.attachInput(eglCore);
        inputWindowSurface.makeCurrent();
        renderer = new LiveState(new RenderParams(
                RenderParams.TextureType.TEXTURE_EXT));

    }

    private void handleMirror(int flag) {
        mirrored = (flag == 1);
    }

    private void setSmoothValue(float smoothValue) {
        this.smoothValue = smoothValue;
    }

    private void setWhitenValue(float value) {
        this.whitenValue = value;
    }

    private void setLandmarkActive(boolean active) {
        this.landmarkActive = active;
    }

    private void setSlimValue(float value) {
        this.slimValue = value;
    }

    /**
     * Builds the encoder, an EGL core that shares sharedContext, and a window surface over the
     * encoder's input surface, then makes it current. The renderer is created last so that its GL
     * objects belong to this context.
     */
    private void prepareEncoder(EGLContext sharedContext, int width, int height, int bitRate,
                                File out) {
        try {
            videoEncoder = new VideoEncoderCore(width, height, bitRate, out);
            videoEncoder.setRecorder(recorder);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        eglCore = new EglCore(sharedContext,
                1);
        inputWindowSurface = new EglWindowSurface(eglCore,
                videoEncoder.getInputSurface(), true);
        inputWindowSurface.makeCurrent();
        renderer = new LiveState(new RenderParams(
                RenderParams.TextureType.TEXTURE_EXT));
    }

    /**
     * Each object is released and set to null, so a repeated stop finds nothing and does nothing.
     */
    private void releaseEncoder() {
        if (videoEncoder != null) {
            videoEncoder.release();
            videoEncoder = null;
        }
        if (beautyFilter != null) {
            beautyFilter.release();
            beautyFilter = null;
        }
        textureDrawer = null;
        if (inputWindowSurface != null) {
            inputWindowSurface.releaseOutput();
            inputWindowSurface = null;
        }
        if (renderer != null) {
            renderer.release(false);
            renderer = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }

    /**
     * Static and weakly referenced so queued messages do not keep the pipeline alive; if it has
     * been collected, messages are dropped.
     */
    private static class EncoderHandler extends Handler {
        private WeakReference<RenderPipeline> weakRef;

        public EncoderHandler(RenderPipeline encoder) {
            weakRef = new WeakReference<RenderPipeline>(encoder);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;
            Object obj = inputMessage.obj;
            RenderPipeline encoder = weakRef.get();
            if (encoder == null) {
                LogUtils.d(TAG, "EncoderHandler.handleMessage: encoder is null");
                return;
            }
            switch (what) {
                case MSG_START:
                    encoder.handleStartRecording((EncoderConfig) obj);
                    break;
                case MSG_STOP:
                    encoder.handleStopRecording();
                    break;
                case MSG_FRAME:
                    // The low half is masked to stop sign extension, e.g. an arg2 of -1
                    // contributes 0xFFFFFFFF rather than all ones.
                    long timestamp = (((long) inputMessage.arg1) << 32)
                            | (((long) inputMessage.arg2) & 0xFFFFFFFFL);
                    encoder.handleFrameAvailable((float[]) obj, timestamp);
                    break;
                case MSG_SET_TEXTURE:
                    encoder.handleSetTexture(inputMessage.arg1);
                    break;
                case MSG_SHARED_CONTEXT:
                    encoder.handleSharedContext((EGLContext) inputMessage.obj);
                    break;
                case MSG_SET_MIRROR:
                    encoder.handleMirror(inputMessage.arg1);
                    break;
                case MSG_QUIT:
                    Looper.myLooper().quit();
                    break;
                default:
                    // Any code not listed, including the other declared constants, throws on the
                    // encoder thread.
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }

    /**
     * Immutable start parameters: width, height and bitRate set up the encoder, and the source
     * sizes are divided by the integer scale for beauty and face rendering.
     */
    public static class EncoderConfig {
        final File outputFile;
        final int width;
        final int height;
        final int bitRate;
        final EGLContext eglContext;
        final int sourceWidth;
        final int sourceHeight;
        final int scale;
        final boolean beautyEnabled;

        public EncoderConfig(File outputFile, int width, int height, int bitRate,
                             EGLContext renderContext, int sourceWidth, int sourceHeight, int scale, boolean enabled) {
            this.outputFile = outputFile;
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            eglContext = renderContext;
            this.sourceWidth = sourceWidth;
            this.sourceHeight = sourceHeight;
            this.scale = scale;
            beautyEnabled = enabled;
        }

        @Override
        public String toString() {
            return "EncoderConfig: " + width + "x" + height + " @" + bitRate + " to '"
                    + outputFile.toString() + "' ctxt=" + eglContext;
        }
    }

}
