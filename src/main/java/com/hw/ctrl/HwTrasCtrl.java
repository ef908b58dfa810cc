/*
 * Runs a hardware transcode. A decoder renders into a Surface backed by a SurfaceTexture. Each
 * decoded frame is drawn, with a watermark, into an EGL window surface on the encoder's input
 * surface. After the decoder's end of stream, a blur sequence is appended before the encoder gets
 * its end of stream. Calls must come in order: getWidth builds the FrameProcessor and the blur and
 * watermark objects, getStatus hands the processor to native code, processFrame runs prepare,
 * decodeFrame advances one step per call, and finish releases everything. A looper thread owns the
 * SurfaceTexture, and its frame-available callback signals the decoding thread through
 * frameAvailable under frameLock.
 */
package com.hw.ctrl;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.hw.egl.EglSurface;
import com.hw.egl.EncodeParams;
import com.hw.filter.CodecEngine;
import com.hw.filter.CodecFactory;
import com.hw.filter.Encoder;
import com.hw.watermark.BaseBlurImg;
import com.hw.watermark.WatermarkOutput;
import com.hw.watermark.WatermarkRenderer;
import com.interf.HwTrasListener;
import com.ralrito.log.Logger;
import com.player.MediaEngine;
import com.render.Filter;
import com.norrovan.LooperThread;
import com.norrovan.MessageTask;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class HwTrasCtrl extends MediaEngine {

	private static final String TAG = "HwTrasCtrl";

	/**
	 * hardware transcode callback
	 */
	private FrameProcessor frameListener = null;

	/**
	 * surface
	 */
	private EglSurface eglSurface = null;

	/**
	 * surface texture
	 */
	private SurfaceTexture surfaceTexture = null;

	private Surface surface = null;

	/**
	 * Set by the constructor and passed unchanged to CodecFactory for both codecs and to the blur
	 * and watermark init calls.
	 */
	private int mode = 0;

	/**
	 * egl
	 */
	private EncodeParams eglContext = null;

	private Filter textureRenderer = null;

	private CodecEngine decodeFilter = null;

	private Encoder encoder = null;

	/**
	 * Guards frameAvailable, which the frame-available callback sets and consumeFrameAvailable
	 * tests and clears on the decoding thread.
	 */
	private Object frameLock = new Object();
	private boolean frameAvailable = false;

	/**
	 * thread hosting the surface texture handler
	 */
	LooperThread workerThread = null;

	// number of encoded frames
	private int frameCount = 0;

	// decode parameters and others
	private int cropX = 0;
	private int cropY = 0;
	private int cropWidth = 0;
	private int cropHeight = 0;
	private int rotation = 0;
	private int flipMode = 0;
	private int alpha = 0;
	/**
	 * Output size for the encoder, watermark and blur setup; processFrame sets it to 1280x720
	 * before prepare reads it.
	 */
	private int outWidth = 0;
	private int outHeight = 0;
	private int inWidth = 0;
	private int timeScale = 0;
	private int rotationAngle = 0;

	private int blurLevel = 0;

	private int watermarkX = 0;
	private int watermarkY = 0;

	private SurfaceHandler handler = null;
	private InitTask startTask = null;

	private BaseBlurImg blurImage = null;

	private WatermarkRenderer watermarkFilter = null;

	private WatermarkOutput watermarkOutput = null;

	/**
	 * GL texture name from textureRenderer; the SurfaceTexture is built on it, and the renderer,
	 * watermark filter and watermark output all draw from it.
	 */
	private int textureId = 0;

	private static final int MSG_SET_SURFACE = 1;
	private static final int MSG_RELEASE = 2;

	/**
	 * Creates and releases the SurfaceTexture on the worker thread's looper, while callers block
	 * with 1 ms sleeps until the matching volatile flag flips.
	 */
	private class SurfaceHandler extends Handler implements
			SurfaceTexture.OnFrameAvailableListener {

		private volatile boolean surfaceReady = false;
		private volatile boolean released = false;

		public void requestRelease() {
			Message msg = obtainMessage();
			msg.what = MSG_RELEASE;

			handler.sendMessage(msg);
			// Spins until handleMessage has released the SurfaceTexture; an interrupt ends the
			// wait early, so released may still be false on return.
			while (true != released) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}

		public void createTexture(int id) {
			// Clears the outer surfaceTexture field, since this handler has no field of its own,
			// so getSurfaceTexture returns only the texture made for this request.
			surfaceTexture = null;

			Message msg = obtainMessage();
			msg.what = MSG_SET_SURFACE;
			msg.arg1 = id;

			handler.sendMessage(msg);
			while (true != surfaceReady) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}

		public SurfaceTexture getSurfaceTexture() {
			return surfaceTexture;
		}

		@Override
		public void handleMessage(Message msg) {
			Logger.info(TAG, "handlemessage msg " + msg.what);
			switch (msg.what) {
			case MSG_SET_SURFACE: {
				// Built on the worker thread, so the frame-available callback is delivered through
				// that thread's looper rather than on the decoding thread.
				surfaceTexture = new SurfaceTexture(msg.arg1);
				if (surfaceTexture == null) {
					return;
				}
				surfaceTexture.setOnFrameAvailableListener(this);
				// Set only after the listener is attached, so createTexture does not return before
				// frames can be signalled.
				surfaceReady = true;
				break;
			}
			case MSG_RELEASE: {
				if (surfaceTexture != null) {
					surfaceTexture.release();
					surfaceTexture = null;
				}
				released = true;
				break;
			}
			default:
				break;
			}
		}

		@Override
		public void onFrameAvailable(SurfaceTexture arg0) {
			// Only a flag is set here; the GL texture update happens later in renderFrame, on the
			// thread where the EGL surface is current.
			synchronized (frameLock) {
				frameAvailable = true;
			}
		}
	}

	/**
	 * Posted to the worker thread so the SurfaceHandler is constructed there and binds to that
	 * thread's looper; ready lets startWorkerThread stop polling.
	 */
	private class InitTask implements MessageTask {

		private volatile boolean ready = false;

		public boolean isReady() {
			return ready;
		}

		@Override
		public int execute() {
			handler = new SurfaceHandler();
			if (handler == null) {
				return -1;
			}

			ready = true;
			return 0;
		}
	}

	@SuppressLint("NewApi")
	private class FrameProcessor implements HwTrasListener {

		/**
		 * Phase flags for decodeStep: decoding runs until the decoder reports 1, then blurPending
		 * drives the blur tail, and filterFinished is set once the encoder drain reports 1.
		 */
		boolean decodeFinished = false;

		boolean blurPending = false;
		boolean filterFinished = false;

		/**
		 * Weak, so holding this listener does not keep the controller alive; prepare returns -1 if
		 * it has been collected.
		 */
		WeakReference<HwTrasCtrl> ctrlRef = null;

		public FrameProcessor(HwTrasCtrl ctrl) {
			ctrlRef = new WeakReference<HwTrasCtrl>(ctrl);
		}

		@Override
		public int prepare(int dec, int enc) {
			// The steps depend on each other in this order. The encoder's EGL surface is made
			// current before the texture renderer creates its GL texture. The decoder needs the
			// Surface built on that texture. The watermark setup needs the texture id and the
			// renderer. The first negative result stops the chain.
			HwTrasCtrl ctrl = ctrlRef.get();
			if (ctrl == null) {
				return -1;
			}

			// 1.create egl context
			int ret = ctrl.createEglContext();
			if (ret < 0) {
				return ret;
			}

			// 2.create encode surface
			ret = ctrl.setupFilterSurface(enc);
			if (ret < 0) {
				return ret;
			}

			// setup texture render
			ret = ctrl.setupTextureRenderer();
			if (ret < 0) {
				return ret;
			}

			// 6. create decode surface
			ret = ctrl.setupDecodeFilter(dec);
			if (ret < 0) {
				return ret;
			}

			// 8, apply water mark
			ret = ctrl.applyWatermark();
			if (ret < 0) {
				return ret;
			}

			return ret;
		}

		private int blurFrame() {
			// On 1 (blur sequence over) or an error, nothing is submitted to the encoder, and the
			// value is returned so decodeStep can signal end of stream.
			int ret = watermarkOutput.drawFrame(surfaceTexture, textureId);

			// 1 means the blur sequence has ended
			if (1 != ret && ret >= 0) {
				// Scaled by 1000 like renderFrame's timestamp; for example, a watermark timestamp
				// of 40 becomes 40000.
				eglSurface.setPresentationTime(watermarkOutput.getTimestamp() * 1000L);

				eglSurface.swapBuffers();
			}

			return ret;
		}

		private long eofTimestamp = 0;

		@Override
		public int decodeStep(int param) {
			// Once set, every later call returns 1 without touching the codecs.
			if (filterFinished) {
				// finished filtering
				return 1;
			}

			int ret = 0;

			// Nothing is drained before renderFrame has submitted the first frame. A drain result
			// of 1 marks the end, but the rest of this step still runs.
			if (frameCount > 0) {
				// check if we can drain output bitstream
				ret = encoder.drainOutput();
				if (ret < 0) {
					return ret;
				} else if (1 == ret) {
					filterFinished = true;
				}
			}

			/** 1.blur the image */
			if (blurPending) {
				// blurPending becomes true only after decode end, so this branch and the decode
				// branch never run in the same call, and a negative blur result reaches the caller
				// directly.
				ret = blurFrame();
				if (1 == ret) {
					// The encoder is told to end only after the blur tail, not at decoder end.
					encoder.signalEndOfStream();

					blurPending = false;

					Logger.info(
							TAG,
							"20160531 blur eof diff "
									+ (System.currentTimeMillis() - eofTimestamp));
					ret = 0;
				}
			}

			/** 2. decode & encode */
			if (!decodeFinished) {
				ret = decodeFilter.process();
				if (ret < 0) {
					return ret;
				}

				// any other status is passed back to the caller unchanged
				switch (ret) {
				// Decoder end switches to the blur tail, whose end time comes from the decoder's
				// last timestamp and timeScale; ret is reset to 0 so the caller keeps stepping.
				case 1:
					decodeFinished = true;

					// last frame, do blur
					blurPending = true;

					watermarkOutput.setEndTime(decodeFilter.getTimestamp(),
							timeScale);

					eofTimestamp = System.currentTimeMillis();

					Logger.info(TAG, "20160531 hw tras decode proc eof");
					ret = 0;
					break;

				// A frame was sent to the Surface, so this polls every 1 ms until the callback
				// fires, then renders it; an interrupt stops the wait and renders anyway.
				case 6:
					// wait for the decoded frame, then render it
					long time1 = System.currentTimeMillis();
					while (true) {
						if (consumeFrameAvailable()) { 
							break;
						}

						try {
							Thread.currentThread();
							Thread.sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}

					long time2 = System.currentTimeMillis();

					ret = renderFrame(decodeFilter.getTimestamp());
					// A render error is returned as is; otherwise status 6 becomes 0.
					if (ret < 0) {
						break;
					}

					time2 = System.currentTimeMillis();
					ret = 0;
					break;

				default:
					break;
				}

			}

			return ret;
		}

		@Override
		public int shutdown() {
			// Teardown order matters. The decoder goes before its output Surface. The
			// SurfaceTexture is released on its own thread before that thread quits. The encoder
			// and filters follow, and the EGL surface and context come last, since the filters
			// were set up while they were current. Each field is nulled, so a second call releases
			// nothing and returns 0.
			if (decodeFilter != null) {
				decodeFilter.release();
				decodeFilter = null;
			}

			if (surface != null) {
				surface.release();
				surface = null;
			}

			if (handler != null) {
				// Blocks until the worker thread handles the release message, so it must run
				// before that thread is quit, or the wait never ends.
				handler.requestRelease();
			} 

			if (workerThread != null) {
				if (handler != null) {
					workerThread.cancel(handler);
					handler = null;
				}

				try {
					workerThread.quit2();
					workerThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				workerThread = null;
			}

			if (encoder != null) {
				encoder.release();
				encoder = null;
			}

			if (blurImage != null) {
				blurImage.release();
				blurImage = null;
			}

			if (watermarkFilter != null) {
				watermarkFilter.release();
				watermarkFilter = null;
			}

			if (textureRenderer != null) {
				textureRenderer.release();
				textureRenderer = null;
			} 
			
			if (watermarkOutput != null) {
				watermarkOutput.release();
				watermarkOutput = null;
			}

			if (eglSurface != null) {
				eglSurface.release();
				eglSurface = null;
			}

			if (eglContext != null) {
				eglContext.release();
				eglContext = null;
			}

			return 0;
		}
	}

	/**
	 * constructor
	 */
	public HwTrasCtrl(int enc) {
		mode = enc;
	}

	/**
	 * @brief initialize
	 * @return 0 on success, negative on error
	 */
	@Override
	public int getWidth() {
		// Must run before getStatus and processFrame, which use frameListener and these objects.
		frameListener = new FrameProcessor(this);
		if (frameListener == null) {
			return -1;
		}

		blurImage = new BaseBlurImg();
		if (blurImage == null) {
			return -1;
		}

		watermarkFilter = new WatermarkRenderer();
		if (watermarkFilter == null) {
			return -1;
		}

		watermarkOutput = new WatermarkOutput();
		if (watermarkOutput == null) {
			return -1;
		}

		return 0;
	}

	/**
	 * @brief terminate
	 * @return 0 on success, negative on error
	 */
	@Override
	public int getHeight() {
		// Releases no codec or GL object; finish frees those and needs frameListener, so it must
		// be called before this.
		frameListener = null;
		frameLock = null;
		return 0;
	}

	@Override
	public int getStatus() {
		// Returns -1 when getWidth has not run or getHeight has cleared the listener; otherwise it
		// returns the native registration result.
		if (null == frameListener) {
			return -1;
		} else {
			return SetHWTrasListen(frameListener);
		}
	}

	public int processFrame(int dec, int enc) {
		// set output resolution, used for blur
		outWidth = 1280;
		outHeight = 720;

		return frameListener.prepare(dec, enc);
	}

	public int decodeFrame() {
		// Returns 0 to continue, 1 when finished, a negative value on error, or another decoder
		// code passed through.
		return frameListener.decodeStep(0);
	}

	public void finish() {
		frameListener.shutdown();
	}

	private boolean consumeFrameAvailable() {
		// Test and clear under frameLock, so one callback satisfies one wait; two callbacks before
		// a check collapse into a single true.
		boolean result = false;

		synchronized (frameLock) {
			if (frameAvailable) {
				result = true;
				frameAvailable = false;
			}
		}

		return result;
	}

	/**
	 * @brief render the current decoded frame into the encoder surface
	 * @param timestamp
	 *            presentation time of the frame
	 * @return non-negative on success, negative on error
	 */
	private int renderFrame(long timestamp) {
		// The encoder's EGL surface must be current before updateTexImage, which latches the frame
		// into the current GL context.
		int ret = eglSurface.makeCurrent();
		if (ret < 0) {
			return ret;
		}

		// update texture
		long time0 = System.currentTimeMillis();
		surfaceTexture.updateTexImage();

		long time1 = System.currentTimeMillis();
		// The viewport follows the encoder's reported size, not outWidth and outHeight.
		GLES20.glViewport(0, 0, encoder.getWidth(), encoder.getHeight());
		ret = textureRenderer.draw(surfaceTexture, 0, textureId, true, 1.0f, 1.0f);
		if (ret < 0) {
			return ret;
		}

		long time2 = System.currentTimeMillis();
		// Drawn after the scaled frame into the same framebuffer, so the watermark sits on top.
		ret = watermarkFilter.draw(surfaceTexture, 0, textureId, timestamp);
		if (ret < 0) {
			return ret;
		}

		long time3 = System.currentTimeMillis();
		Logger.info(TAG, "20160628 scale or blur total " + (time3 - time1)
				+ " first " + (time2 - time1) + " second " + (time3 - time2));

		// For example, a decoder timestamp of 33 is passed as 33000.
		eglSurface.setPresentationTime(timestamp * 1000);
		eglSurface.swapBuffers();

		long time4 = System.currentTimeMillis();
		Logger.info(TAG, "20160628 totaltime " + (time4 - time0) + " swap time "
				+ (time4 - time3) + " updateTexImage " + (time1 - time0));

		// A nonzero count turns on encoder draining in decodeStep.
		frameCount = frameCount + 1;

		return ret;
	}

	/**
	 * @brief create egl context
	 * @return 0 on success, negative on error
	 */
	private int createEglContext() {
		// Used only to build the EGL surface in setupFilterSurface, and released last in shutdown.
		eglContext = new EncodeParams(null, 1);
		if (eglContext == null) {
			return -1;
		}

		return 0;
	}

	/**
	 * @brief create encode surface
	 * @param enc
	 *            encoder type
	 * @return 0 on success, negative on error
	 */
	private int setupFilterSurface(int enc) {
		// The encoder is configured with outWidth and outHeight, so processFrame's size must
		// already be set.
		encoder = CodecFactory.createEncoder(enc, mode);
		if (encoder == null) {
			return -1;
		}

		int ret = encoder.processInput(outWidth, outHeight, inWidth,
				timeScale, rotationAngle);
		if (ret < 0) {
			return ret;
		}

		// start encode
		ret = encoder.start();
		if (ret < 0) {
			return ret;
		}

		encoder.reset();

		/* @detail setup egl surface */
		Surface surface = encoder.getInputSurface();
		// Targets the encoder's input surface, so each swapBuffers submits a frame to the encoder;
		// making it current here lets the later GL setup run.
		eglSurface = new EglSurface(eglContext, surface, false);
		if (eglSurface == null) {
			return -1;
		}

		ret = eglSurface.makeCurrent();
		return ret;
	}

	/**
	 * @brief set up decode object
	 * @param dec
	 *            decoder type
	 * @return 0 on success, negative on error
	 */
	private int setupDecodeFilter(int dec) {
		decodeFilter = CodecFactory.createDecoder(dec, mode);
		if (decodeFilter == null) {
			return -1;
		}

		decodeFilter.configure(cropX, cropY, cropWidth, cropHeight,
				rotation, flipMode, alpha);

		// The decoder renders into the Surface made by setupTextureRenderer, so that step must run
		// first.
		int ret = decodeFilter.start(surface);
		if (ret < 0) {
			return ret;
		}

		return ret;
	}

	private int applyWatermark() {
		// Runs last in prepare because it needs textureId and the initialized textureRenderer.
		int ret = blurImage.init(mode, blurLevel);
		if (ret < 0) {
			return ret;
		}

		ret = watermarkFilter.init(mode, textureId, watermarkX, watermarkY,
				outWidth, outHeight);
		if (ret < 0) {
			return ret;
		}

		// set output filters
		ret = watermarkOutput.init(blurLevel, textureRenderer, watermarkFilter, 
				outWidth, outHeight);
		return ret;
	}	

	private int setupTextureRenderer() {
		textureRenderer = new Filter();
		if (textureRenderer == null) {
			return -1;
		}

		int ret = textureRenderer.init(0);
		if (ret < 0) {
			return ret;
		}

		// Generates textureId and starts the worker thread that owns the SurfaceTexture.
		surface = createInputSurface();
		if (surface == null) {
			return -1;
		}

		return ret;
	}

	private int startWorkerThread() {
		// Makes two blocking waits: one until the looper thread is running, then one until
		// InitTask has created the handler on it; handler is null until the second wait ends.
		workerThread = new LooperThread();
		if (workerThread == null) {
			return -1;
		}

		// start thread
		workerThread.start();

		while (!workerThread.isReady()) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}

		// create init task
		startTask = new InitTask();
		if (startTask == null) {
			return -1;
		}

		int ret = workerThread.post(startTask);
		if (ret < 0) {
			return ret;
		}

		// wait for init task
		while (true) {
			if (startTask.isReady()) {
				break;
			}

			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return ret;
			}
		}

		return ret;
	}

	/**
	 * @brief create the decoder output surface backed by a texture
	 * @return the surface, or null on error
	 */
	private Surface createInputSurface() {
		// The texture id must exist before handler.createTexture builds the SurfaceTexture on it.
		textureId = textureRenderer.generateTextureId();
		if (textureId < 0) {
			return null;
		}

		int ret = startWorkerThread();
		if (ret < 0) {
			return null;
		}

		handler.createTexture(textureId);

		this.surfaceTexture = handler.getSurfaceTexture();
		if (surfaceTexture == null) {
			return null;
		}

		// create surface
		return new Surface(surfaceTexture);
	}

	@Override
	public int setSurface(Surface surface) {
		// Ignores the given surface and returns 0.
		return 0;
	}

	/**
	 * Declared native; getStatus passes it the FrameProcessor and returns its result.
	 */
	private native int SetHWTrasListen(FrameProcessor listen);
 
}
