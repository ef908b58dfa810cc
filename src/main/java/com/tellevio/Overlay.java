/*
 * Composites a bitmap over frames through a timed effect run one call of process at a time. For
 * the first inFrames calls, fadeShader feeds each result into the next through two alternating
 * frame-buffer slots while the alpha passed with the bitmap rises. For the remaining outFrames
 * calls, the last state is composed once and then redrawn. init must run before process to create
 * the buffer and shaders, setOffset places the bitmap, reset replays the sequence and release
 * frees the GL objects.
 */
package com.tellevio;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.ralrito.log.Logger;

public class Overlay {
	private static final String TAG = "LastBlurFadeShader";
	private FrameBuffer blurBuffer = null;
	private int blurLevel = 2;
	private int viewWidth = 0;
	private int viewHeight = 0;

	private int fadeInFrames = 8;
	private int fadeOutFrames = 12;
	private int totalFrames = fadeInFrames + fadeOutFrames;
	/**
	 * This is the per-frame alpha increment, so after inFrames steps alphaSum reaches 1.0, for
	 * example 8 steps of 0.125.
	 */
	private float fadeStep = (1.0f / fadeInFrames);

	private FadeShader fadeShader = null;
	private Filter mixShader = null;
	private FinalShader finalShader = null;

	private int offsetX = 0;
	private int offsetY = 0;

	private int frameIndex = 0;
	private float alphaSum = 0.0f;
	/**
	 * These hold the slot, texture and alpha of the latest composed frame, which drawLastImage and
	 * the hold phase of process read.
	 */
	private int savedTexIndex = 0;
	private int savedTexture = 0;
	private float savedAlpha = 0.0f;
	private boolean lastImageDone = false;

	public Overlay(int inFrames, int outFrames) {
		fadeInFrames = inFrames;
		fadeOutFrames = outFrames;
		totalFrames = fadeInFrames + fadeOutFrames;
		// With inFrames 0 the fade branch in process never runs, so the default step is never
		// applied.
		if (fadeInFrames > 0)
			fadeStep = (1.0f / fadeInFrames);
		alphaSum = 0.0f;
	}

	public void reset() {
		lastImageDone = false;
		frameIndex = 0;
		alphaSum = 0.0f;
		savedTexIndex = 0;
		savedTexture = 0;
		savedAlpha = 0.0f;
	}

	public int init(int viewWidth, int viewHeight) {
		int rc = 0;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		blurBuffer = new FrameBuffer();
		if (blurBuffer == null)
			return -1;
		rc = blurBuffer.init(blurLevel, viewWidth, viewHeight);
		if (rc < 0)
			return rc;

		mixShader = new Filter();
		if (mixShader == null)
			return -1;
		rc = mixShader.prepare(1);
		if (rc < 0)
			return rc;

		fadeShader = new FadeShader();
		if (fadeShader == null)
			return -1;
		rc = fadeShader.init(1, viewWidth, viewHeight);
		if (rc < 0)
			return rc;

		finalShader = new FinalShader();
		if (finalShader == null)
			return -1;
		return (finalShader.init(1));
	}

	private int drawFadeIn(SurfaceTexture surfaceTexture, int lastTexture,
			int dstTexture, boolean mvp, int texType, Bitmap bitmap) {
		int fromIndex = 0;
		int rc = 0;
		
		// Writes alternate between slots 0 and 1 by frame parity while the previous frame's slot
		// is read, so a pass never samples the texture it draws into; fromIndex is then reused to
		// hold that slot's texture id.
		int toIndex = frameIndex & 0x01;
		if (frameIndex > 0) {
			fromIndex = (toIndex == 1 ? 0 : 1);
			fromIndex = blurBuffer.getTexture(fromIndex);
		}
		int toTex = blurBuffer.bind(toIndex);

		GLES20.glViewport(0, 0, viewWidth, viewHeight);
		// The first fade frame starts from the caller's lastTexture because no slot holds a result
		// yet.
		if (frameIndex == 0)
			rc = fadeShader.draw(surfaceTexture, texType, lastTexture, false);	//初始渐入
		else
			rc = fadeShader.draw(surfaceTexture, texType, fromIndex, false);
		
		if (rc < 0)
			return rc;
		blurBuffer.unbind();

		rc = mixShader.draw(surfaceTexture, texType, toTex, false, 1.0f, 1.0f);
		if (rc < 0)
			return rc;

		if (bitmap != null) {
			// GL viewports start at the bottom left, so the top-based offsetY is flipped: view
			// height 1280, offsetY 100 and a 200-pixel bitmap give y = 980.
			GLES20.glViewport(offsetX, viewHeight - (offsetY + bitmap.getHeight()),
					bitmap.getWidth(), bitmap.getHeight());
			rc = finalShader.draw(surfaceTexture, dstTexture, mvp, texType, bitmap,
					alphaSum);
			if (rc < 0)
				return rc;
		}

		saveState(toIndex, toTex, alphaSum);
		return rc;
	}

	private void saveState(int index, int tex, float alpha) {
		savedTexIndex = index;
		savedTexture = tex;
		savedAlpha = alpha;
		Logger.info(TAG, "save var tex_idx " + index + " alpha " + alpha);
	}

	private int getSavedTexIndex() {
		return savedTexIndex;
	}

	private int getSavedTexture() {
		return savedTexture;
	}

	private float getSavedAlpha() {
		return savedAlpha;
	}

	public int setOffset(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		return 0;
	}

	private int drawLastImage(SurfaceTexture surfaceTexture, int dstTexture,
			boolean mvp, int texType, Bitmap bitmap) {
		int rc = 0;
		// This runs only on the first hold frame, and later hold frames reuse the texture it
		// saves.
		if (lastImageDone == false) {
			int index = getSavedTexIndex();
			float alpha = getSavedAlpha();
			int toTex = getSavedTexture();
			// Draws into the slot that isn't holding the saved result and then saves that slot, so
			// later hold frames redraw the composite with the bitmap at the final alpha.
			int toIndex = (index == 0 ? 1 : 0);

			int fromTex = blurBuffer.bind(toIndex);
			GLES20.glViewport(0, 0, viewWidth, viewHeight);
			
			rc = mixShader.draw(surfaceTexture, texType, toTex, false, 1.0f, 1.0f);
			if (rc < 0)
				return rc;

			if (bitmap != null) {
				GLES20.glViewport(offsetX, viewHeight - (offsetY + bitmap.getHeight()),
						bitmap.getWidth(), bitmap.getHeight());
				rc = finalShader.draw(surfaceTexture, dstTexture, mvp, texType, bitmap, alpha);
				if (rc < 0)
					return rc;
			}

			blurBuffer.unbind();
			saveState(toIndex, fromTex, alpha);
			lastImageDone = true;
		}
		return rc;
	}

	public int process(SurfaceTexture surfaceTexture, int lastTexture,
			int dstTexture, boolean mvp, int texType, Bitmap bitmap) {
		int rc = 0 ;
		// Past the last frame, each call returns 1 and keeps counting. Example: 8 in and 12 out
		// frames fade on calls 0 to 7, hold on calls 8 to 19 and report finished from call 20.
		if (frameIndex >= totalFrames) {
			frameIndex++;
			return 1;// finished
		}

		// The do-while(false) lets each error break out while frameIndex still advances below.
		do {
			if (frameIndex < fadeInFrames) {
				rc = drawFadeIn(surfaceTexture, lastTexture, dstTexture, mvp, texType, bitmap);
				if (rc < 0) {
					Logger.error(TAG, "pri_blur_fade err");
					break;
				}
				alphaSum += fadeStep;
			}

			if (frameIndex >= fadeInFrames) {
				rc = drawLastImage(surfaceTexture, dstTexture, mvp, texType, bitmap);
				if (rc < 0) {
					Logger.error(TAG, "pri_make_last_img err");
					break;
				}

				int toTex = getSavedTexture();
				GLES20.glViewport(0, 0, viewWidth, viewHeight);
				rc = mixShader.draw(surfaceTexture, texType, toTex, false, 1.0f, 1.0f);
				if (rc < 0) {
					Logger.error(TAG, "base shader duplicate proc err");
					break;
				}
			}
		} while (false);
		frameIndex++;
		return rc;
	}

	public void release() {
		if (blurBuffer != null) {
			blurBuffer.release();
			blurBuffer = null;
		}
		if (mixShader != null) {
			mixShader.release();
			mixShader = null;
		}
		if (fadeShader != null) {
			fadeShader.release();
			fadeShader = null;
		}
		if (finalShader != null) {
			finalShader.release();
			finalShader = null;
		}
	}
}
