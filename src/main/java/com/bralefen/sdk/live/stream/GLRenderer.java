/*
 * Renders the camera preview on a GLSurfaceView and passes the same frames to a RenderPipeline for
 * encoding. onSurfaceCreated builds the external camera texture and its SurfaceTexture and sends
 * it to the handler. setPreviewSize must run before anything is drawn or encoded, because
 * onDrawFrame returns early until it has. Each onDrawFrame latches the newest camera image, starts
 * or updates the recorder, and draws the frame either plainly or through BeautyRenderer, then adds
 * FaceTracker effects and a watermark. Beauty levels and effect paths set here are forwarded to
 * the recorder, and the static frameTimestamps ring is read by EncoderDrainTask to timestamp the
 * encoded output.
 */
package com.bralefen.sdk.live.stream;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.utils.WeakHandler;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.watermark.WaterMarkManager;

import java.io.File;
import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("NewApi")
public class GLRenderer implements GLSurfaceView.Renderer {

	private static final String TAG = "CameraSurfaceRenderer";

	private SurfaceTexture surfaceTexture;
	private final float[] texMatrix = new float[16];
	private RenderPipeline recorder;
	/**
	 * Set on every surface creation. If recording has already started, the next frame hands the
	 * recorder the new EGL context. It is cleared once a context has been passed on.
	 */
	private boolean needsEglUpdate = false;
	private File outputFile;
	private WeakHandler handler = null;

	private boolean sizeSet = false;

	/**
	 * No GL work happens here, since no context exists yet. A value of -1 in cameraTexture, the
	 * preview size and appliedFilterMode marks them as unset, and filterMode 0 is the only mode
	 * updateFilter accepts. The Context is held only weakly.
	 */
	public GLRenderer(WeakHandler weakHandler,
                      RenderPipeline recorder, File outputFile,
                      FaceTracker faceDetector,
                      Context context,boolean bd_video) {
		handler = weakHandler;
		this.recorder = recorder;
		this.outputFile = outputFile;
		cameraTexture = -1;
		needsFilterRebuild = false;
		previewHeight = -1;
		previewWidth = -1;
		appliedFilterMode = -1;
		// default filter mode
		filterMode = 0;
		this.faceDetector = faceDetector;
		contextRef = new WeakReference<Context>(context);
		this.recordAudio = bd_video;
	}

	/**
	 * Orthographic projection over preview pixels, rebuilt by setPreviewSize and passed to
	 * face-effect and watermark drawing. Because it is static, every renderer instance writes the
	 * same array.
	 */
	static public float[] projectionMatrix = new float[16];

	int surfaceWidth, surfaceHeight;
	private LiveState oesFilter;
	private int cameraTexture;
	private int previewWidth;
	private int previewHeight;
	private boolean needsFilterRebuild;
	RenderParams textureHolder;
	private TextureTarget rectTarget;
	private FrameRenderer frameBuffer;
	/**
	 * previewScale divides the preview size for beauty drawing and face-point space, while
	 * downscale divides it for the encoder. For example, a 720x1280 preview with downscale 2 gives
	 * a 360x640 encoder.
	 */
	private int previewScale;
	private int downscale;
	private int appliedFilterMode;
	private int filterMode;
	private FaceTracker faceDetector;
	private boolean recordAudio = false;
	private WeakReference<Context> contextRef;

	/**
	 * Frees the GL-side objects; rectTarget and frameBuffer are only set to null. Resetting the
	 * preview size to -1 makes onDrawFrame skip drawing until setPreviewSize runs again, even
	 * though sizeSet stays true.
	 */
	public void release() {
		if (surfaceTexture != null) { // might not have been created yet
			LogUtils.d(TAG, "renderer pausing -- releasing SurfaceTexture");
			surfaceTexture.release();
			surfaceTexture = null;
		}
		if (oesFilter != null) {
			oesFilter.release(false);
			oesFilter = null;
		}
		if (rectTarget != null) {
			rectTarget = null;
		}
		if (frameBuffer != null) {
			frameBuffer = null;
		}
		if (textureHolder != null) {
			textureHolder.release();
			textureHolder = null;
		}
		if (beautyRenderer != null) {
			beautyRenderer.release();
			beautyRenderer = null;
		}
		previewHeight = -1;
		previewWidth = -1;
	}

	/**
	 * Only mode 0 is handled, and any other mode throws. Mode 0 makes sure the OES filter uses an
	 * external texture and flags its size to be reapplied. oesFilter must already exist, which
	 * onSurfaceCreated provides.
	 */
	public void updateFilter() {
		LogUtils.d(TAG, "Updating filter to " + filterMode);

		if (filterMode == 0) {
			RenderParams.TextureType newType = RenderParams.TextureType.TEXTURE_EXT;
			if (newType != oesFilter.getRenderParams().getTextureType()) {
				oesFilter.setRenderParams(
						new RenderParams(newType));
				needsFilterRebuild = true;
			}
		} else {
			throw new RuntimeException("Unknown filter mode " + filterMode);
		}

		appliedFilterMode = filterMode;
	}

	boolean endOfStream = false;

	public void markEndOfStream() {
		endOfStream = true;
	}

	/**
	 * Sets sizeSet and rebuilds projectionMatrix to map (0,0)-(previewWidth,previewHeight) onto
	 * clip space, so effect coordinates are given in preview pixels. needsFilterRebuild makes the
	 * next frame push the size into the OES filter.
	 */
	public void setPreviewSize(int previewWidth, int previewHeight,
			int previewScale, int downscale) {
		sizeSet = true;
		LogUtils.d(TAG, "setCameraPreviewSize");
		this.previewWidth = previewWidth;
		this.previewHeight = previewHeight;
		this.previewScale = previewScale;
		this.downscale = downscale;
		Matrix.orthoM(projectionMatrix, 0, 0, this.previewWidth, 0,
				this.previewHeight, -1, 1);
		needsFilterRebuild = true;
	}

	/**
	 * Also serves as the recorder's mirror flag. setMirrored changes it without telling the
	 * recorder, while setMirror pushes it to the recorder as well.
	 */
	boolean mirrored = true;
	/**
	 * A level outside [0.05, 1.0] counts as off everywhere in this class.
	 */
	private float smoothLevel = 0.f;
	private float whitenLevel = 0.f;
	private boolean faceEffectActive = false;
	private float slimLevel = 0.0f;
	private float enlargeLevel = 0.0f;
	private boolean beautyEnabled = false;

	public void setMirrored(boolean mirrored) {
		this.mirrored = mirrored;
	}

	public void setMirror(boolean mirrored) {
		this.mirrored = mirrored;
		recorder.setMirror(this.mirrored);
	}

	/**
	 * Mode 0 is whiten, 1 smooth, 2 enlarge and 3 slim. Each level is stored and forwarded to the
	 * recorder, and other modes change nothing.
	 */
	public void setBeautyLevel(int mode, float level) {
		// Out-of-range levels become 0, so 0.03 turns the effect off instead of setting a tiny
		// level.
		if (level < 0.05 || level > 1.0f) {
			level = 0.f;
		}
		switch (mode) {
		case 0:
			whitenLevel = level;
			recorder.setWhitenLevel(whitenLevel);
			break;
		case 1:
			smoothLevel = level;
			recorder.setSmoothLevel(smoothLevel);
			break;
		case 2:
			enlargeLevel = level;
			recorder.setEyeLevel(this.enlargeLevel);
			break;
		case 3:
			slimLevel = level;
			recorder.setSlimLevel(this.slimLevel);
			break;
		default:
			break;
		}
		// Only modes 2 and 3 recompute faceEffectActive, which is true while slim or enlarge is in
		// range. For example, slim 0 with enlarge 0.4 gives true, and the recorder is told whether
		// landmarks are needed.
		switch (mode) {
		case 2:
		case 3:
			faceEffectActive = (this.slimLevel >= 0.05 && this.slimLevel <= 1.0f)
					|| (this.enlargeLevel >= 0.05 && this.enlargeLevel <= 1.0f);
			recorder.setLandmarkEnabled(faceEffectActive);
			break;
		default:
			break;
		}

	}

	/**
	 * Master switch for the beauty path in onDrawFrame, also forwarded to the recorder. Levels set
	 * while it is off are kept.
	 */
	public void setFaceEffect(boolean bEnabled) {
		this.beautyEnabled = bEnabled;
		recorder.setBeautyEnabled(this.beautyEnabled);
	}

	@Override
	public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
		LogUtils.d(TAG, "onSurfaceCreated");
		needsEglUpdate = true;
		oesFilter = new LiveState(new RenderParams(
				RenderParams.TextureType.TEXTURE_EXT));

		if (rectTarget == null) {
			rectTarget = new TextureTarget(
					TextureTarget.TextureTargetType.RECTANGLE);
		}
		if (frameBuffer == null) {
			frameBuffer = new FrameRenderer(rectTarget);
		}
		if (textureHolder == null) {
			textureHolder = new RenderParams(
					RenderParams.TextureType.TEXTURE_2D);
		}

		cameraTexture = oesFilter.createTexture();
		surfaceTexture = new SurfaceTexture(cameraTexture);
		handler.sendMessage(handler.obtainMessage(LivingManager.MSG_SURFACE_TEXTURE, surfaceTexture));
	}

	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		// The same SurfaceTexture is sent again as message 101 on every size change, and the
		// viewport then covers the full surface.
		handler.sendMessage(handler.obtainMessage(LivingManager.MSG_SURFACE_TEXTURE, surfaceTexture));

		LogUtils.d(TAG, "onSurfaceChanged " + width + "x" + height);

		surfaceWidth = width;
		surfaceHeight = height;

		GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}

	/**
	 * Both filters are loaded by setFilterPath and passed to faceDetector.drawEffect.
	 * beautyRenderer is created lazily on the first beauty frame.
	 */
	SimpleFilter simpleFilter = new SimpleFilter();
	MakeupFilterPlaceholder makeupFilter = new MakeupFilterPlaceholder();
	BeautyRenderer beautyRenderer;
	@Override
	public void onDrawFrame(GL10 unused) {
		long begin = System.currentTimeMillis();

		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		LogUtils.d(TAG, "onDrawFrame tex=" + cameraTexture);
		// The image is latched before the early return, so camera frames keep being consumed even
		// before the preview size is known.
		surfaceTexture.updateTexImage();

		if (!sizeSet) {
			return;
		}
		// Start the encoder on the first frame, hand it the current EGL context after the
		// surface was recreated, otherwise pass frames on at most once every 41 ms.
		if (!recorder.isRecording()) {
			LogUtils.d(TAG,
					"onDrawFrame:  start recording");
			// The encoder size is the preview divided by downscale, and the bitrate argument is
			// 500 * 1024 = 512000. The current EGL context and then the camera texture id are
			// handed to the recorder.
			recorder.startRecording2(new RenderPipeline.EncoderConfig(
					outputFile, previewWidth / downscale, previewHeight
							/ downscale, 500 * 1024, EGL14
							.eglGetCurrentContext(), previewWidth,
					previewHeight, previewScale, recordAudio));
			recorder.setMirror(this.mirrored);
			recorder.setTextureId(cameraTexture);
			needsEglUpdate = false;
		} else if (needsEglUpdate) {
			LogUtils.d(TAG,
					"onDrawFrame:  m_b_need_updateegl true");
			// After surface recreation the recorder only receives the new context, and this frame
			// is not passed on.
			recorder.setSharedContext(EGL14.eglGetCurrentContext());
			needsEglUpdate = false;
		} else {
			// For example, with frames 30 ms and 45 ms after the last passed one, the 30 ms frame
			// is skipped and the 45 ms frame is passed and resets lastFrameTime. The very first
			// frame only seeds lastFrameTime and is still passed.
			boolean bEscaped = false;
			if (this.lastFrameTime == 0) {
				lastFrameTime = System.currentTimeMillis();
			} else {
				long curTime = System.currentTimeMillis();
				if((curTime - lastFrameTime < 41)){
					bEscaped = true;
				} else {
					lastFrameTime = System.currentTimeMillis();
				}
			}
			
			if(!bEscaped){
				// frameTimestamps is a 100-slot ring written once per passed frame.
				// EncoderDrainTask reads the slots in the same order with its own index, so the
				// n-th passed frame's time stamps the n-th encoded frame.
				if (timestampIndex >= MAX_TIMESTAMPS) {
					timestampIndex = 0;
	            }
				frameTimestamps[timestampIndex++] = System.currentTimeMillis();
				
				LogUtils.e(TAG, "frameAvailable");
				recorder.onFrameAvailable(surfaceTexture);
			} else{
				LogUtils.e("escape_frame", "got one");
			}
		}

		if (previewWidth > 0 && previewHeight > 0) {
			// The preview size reaches the OES filter once after setPreviewSize or updateFilter.
			if (needsFilterRebuild) {
				oesFilter.getRenderParams().setTexSize(previewWidth,
						previewHeight);
				needsFilterRebuild = false;
			}

			// First draw the texture as the background
			if ((LiveConfig.supportMeiyanFeature || LiveConfig.supportFaceuFeature)
					&& this.beautyEnabled == true) {
				LogUtils.e(TAG, "meiyan value is :"+smoothLevel);
				// When smooth and whiten are both off and no face effect is active, BeautyRenderer
				// draws in mode 0 with no points, at the preview size divided by previewScale.
				if ((smoothLevel < 0.05 || smoothLevel > 1.0f)
						&& (whitenLevel < 0.05 || whitenLevel > 1.0f) && !this.faceEffectActive) {
					surfaceTexture.getTransformMatrix(texMatrix);
					if(beautyRenderer == null){
						beautyRenderer = new BeautyRenderer();
					}
					beautyRenderer.draw(cameraTexture,
							previewWidth / previewScale, previewHeight
									/ previewScale, surfaceWidth, surfaceHeight,
									oesFilter.getDrawable().getVertexArray(),
									oesFilter.getDrawable().getTexCoordArray(), 0, null, texMatrix, 0.6f);
				} else {
					// Some level is active, so all four levels are pushed. Mode 3 with landmarks
					// is used when slim or enlarge is on, otherwise mode 1.
					if(beautyRenderer == null){
						beautyRenderer = new BeautyRenderer();
					}
					surfaceTexture.getTransformMatrix(texMatrix);
					beautyRenderer.setWhitenLevel(whitenLevel);
					beautyRenderer.setSmoothLevel(smoothLevel);
					beautyRenderer.setSlimLevel(slimLevel);
					beautyRenderer.setEnlargeLevel(enlargeLevel);

					if (faceEffectActive == true) {

						// The newest face points are copied under faceLock into a flat x,y array
						// without removing them from the queue. For example, (1,2),(3,4) becomes
						// [1,2,3,4]. pos stays null when the queue is empty.
						float[] pos = null;
						synchronized (faceDetector.faceLock) {
							if (faceDetector.faceQueue.size() > 0) {
								PointF[] fpts = faceDetector.faceQueue.peek();
								pos = new float[fpts.length * 2];
								for (int i = 0; i < fpts.length; i++) {
									pos[2 * i] = fpts[i].x;
									pos[2 * i + 1] = fpts[i].y;
								}
							}
						}
						// The face scale from computeFaceScale is multiplied by previewScale, and an
						// exact 0 is replaced with 0.25 before drawing.
						float faceScale = BeautyRenderer.computeFaceScale(pos,previewWidth);
						float scale = faceScale*previewScale;
						if(scale == 0.f){
							scale = 0.25f;
						}
                        beautyRenderer.draw(cameraTexture,
								previewWidth / previewScale, previewHeight
										/ previewScale, surfaceWidth, surfaceHeight,
								oesFilter.getDrawable().getVertexArray(),
								oesFilter.getDrawable().getTexCoordArray(), 3, pos, texMatrix,scale);

						LogUtils.e("dayanshoulian", "frotation :"+scale);
					} else {
						beautyRenderer.draw(cameraTexture,
								previewWidth / previewScale, previewHeight
										/ previewScale, surfaceWidth, surfaceHeight,
								oesFilter.getDrawable().getVertexArray(),
								oesFilter.getDrawable().getTexCoordArray(), 1, null, texMatrix, 0.6f);
					}
				}
			} else {
				// This is the path without beauty: a plain draw of the camera texture with the
				// SurfaceTexture's transform.
				surfaceTexture.getTransformMatrix(texMatrix);
				oesFilter.drawFrame(cameraTexture, texMatrix,
						false);
			}

			long ss = System.currentTimeMillis();
			// Face points are deep-copied under faceLock so drawing works on the copy outside the
			// lock. Face-point space is the preview divided by previewScale.
			if (faceDetector.hasEffect()){
				PointF[] facePoints = null;
				int facePreWidth = 0;
				int facePreHeight = 0;
				synchronized (faceDetector.faceLock) {
					if (faceDetector.faceQueue.size() > 0) {
						PointF[] points = faceDetector.faceQueue.peek();

						facePoints = new PointF[points.length];
						for (int i = 0; i < points.length; i++) {
							facePoints[i] = new PointF();
							facePoints[i].x = points[i].x;
							facePoints[i].y = points[i].y;
						}
						facePreWidth = previewWidth/ previewScale;
						facePreHeight = previewHeight/ previewScale;
					}
				}
				if(facePoints!=null&&facePoints.length>0){
					// isMakeupEffect is set by setFilterPath and picks makeupFilter or
					// simpleFilter.
					if (faceDetector.isMakeupEffect()) {
						faceDetector.drawEffect(facePoints, facePreWidth,facePreHeight, previewWidth, previewHeight,
								projectionMatrix,previewScale, previewScale,
								makeupFilter, textureHolder,
								frameBuffer, false, false,
								recordAudio);
					} else {
						faceDetector.drawEffect(facePoints, facePreWidth,facePreHeight, previewWidth, previewHeight,
								projectionMatrix, previewScale,previewScale,
								simpleFilter, textureHolder,
								frameBuffer, false, false,
								recordAudio);

					}
				}
			}
			// The watermark is drawn last, over the frame and any face effect.
			if (WaterMarkManager.getInstance().isEnabled()) {
				WaterMarkManager.getInstance().draw(previewWidth,
                        previewHeight,
                        frameBuffer,
                        textureHolder,
                        projectionMatrix);
				
			}
			long sss = System.currentTimeMillis();
			LogUtils.e("facetime", "eff render time:"+(sss - ss));

			long end = System.currentTimeMillis();

			LogUtils.e("rendertime", "surface render time:"+(end-begin));
		} else {
			LogUtils.i(
					TAG,
					"Drawing before incoming texture size set; skipping");
		}
	}
	
	public final static int MAX_TIMESTAMPS = 100;

	long lastFrameTime = 0;
	
	private int timestampIndex = 0;
	
	public static long[] frameTimestamps = new long[MAX_TIMESTAMPS]; 
	
	
	/**
	 * Clears the current effect and both filters, then loads the path by effect type. Type 1 goes
	 * into simpleFilter, whose effect is set on faceDetector on success. Type 2 goes into
	 * makeupFilter and turns makeup mode on only if loading succeeded. A failed load releases that
	 * filter, and other types leave no effect. The path is always forwarded to
	 * recorder.loadEffect.
	 */
	public void setFilterPath(String path) {

		faceDetector.clearEffect();
		simpleFilter.release();
		makeupFilter.release();
		if (FaceTracker.getEffectType(path) == 1) {
			int result = -1;

			try {
				// Throwables from load are caught and leave result at -1, which counts as a
				// failure.
				result = simpleFilter.load(
						AppConfig.getAppContext(), path);
			} catch (Throwable e) {

			}

			if (result != 0) {
				simpleFilter.release();
			} else {
				faceDetector.setEffect(simpleFilter.getEffect());
			}
			faceDetector.setMakeupEffect(false);
		} else if (FaceTracker.getEffectType(path) == 2) {
			int result = makeupFilter.load(
					AppConfig.getAppContext(), path);

			if (result != 0) {
				makeupFilter.release();
			}

			faceDetector.setMakeupEffect(result == 0);
		}

		recorder.loadEffect(path);
	}

}
