/*
 * Wraps an H.264 MediaCodec encoder that is fed through an input Surface and drained on a single
 * background thread. The constructor configures and starts the codec. drain queues an
 * EncoderDrainTask that reads this object's codec, bufferInfo, config bytes, frame index and
 * recorder directly, and release stops the executor and the codec.
 */
package com.bralefen.sdk.live.stream;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.qihoo.livecloud.LiveCloudRecorder;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class VideoEncoderCore {
	private static final String TAG = "VideoEncoderCore";
	private static final boolean DEBUG = false;

	private static final String MIME_TYPE = "video/avc";
	private static final int FRAME_RATE = 15;
	private static final int I_FRAME_INTERVAL = 15;

	private Surface inputSurface;
	MediaCodec codec;
	MediaCodec.BufferInfo bufferInfo;
	LiveCloudRecorder recorder;

	/**
	 * Any failure is caught, which can leave codec or inputSurface null. In that case
	 * getInputSurface returns null.
	 */
	public VideoEncoderCore(int width, int height, int bitRate, File outputFile) {
		try {
			bufferInfo = new MediaCodec.BufferInfo();
			MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE,
					width, height);
			format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
					MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
			format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
			format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
			format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);

			codec = MediaCodec.createEncoderByType(MIME_TYPE);
			codec.configure(format, null, null,
					MediaCodec.CONFIGURE_FLAG_ENCODE);
			inputSurface = codec.createInputSurface();
			codec.start();

		} catch (Throwable e) {
		}

	}

	public void setRecorder(LiveCloudRecorder recorder) {
		this.recorder = recorder;
	}

	public Surface getInputSurface() {
		return inputSurface;
	}

	public void release() {
		try {
			// shutdownNow drops drain tasks that have not started yet, before the codec is
			// stopped.
			executor.shutdownNow();
			if (codec != null) {
				try {
					codec.stop();
				} finally {
					codec.release();
					codec = null;
				}
			}
		} catch (Throwable e) {
			codec = null;
			executor = null;
		}
	}

	public void drain(final boolean endOfStream) {
		// Returns at once. The single-thread executor runs the tasks one at a time in the order
		// they were submitted.
		executor.execute(new EncoderDrainTask(this, endOfStream));
	}

	ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Config bytes taken from the codec's config buffer, put in front of each key frame.
	 */
	byte[] m_config_byte = null;

	/**
	 * Read index into GLRenderer.frameTimestamps, advanced once per frame sent to the recorder.
	 */
	int frameIndex = 0;
	
	long lastFrameTime = 0;
}
