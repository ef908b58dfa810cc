/*
 * Pulls encoded H.264 output from a VideoEncoderCore's codec and forwards it to its
 * LiveCloudRecorder with timestamps. Each run optionally signals end of input, then dequeues
 * output buffers until none is ready, or, for an end-of-stream run, until the end flag arrives.
 * Config buffers are saved on the core, key frames are sent with those bytes in front, and every
 * sent frame takes its time from GLRenderer.frameTimestamps at the core's frameIndex.
 */
package com.bralefen.sdk.live.stream;

import android.media.MediaCodec;

import com.bralefen.sdk.base.utils.LogUtils;

import java.nio.ByteBuffer;

class EncoderDrainTask implements Runnable {

	final boolean endOfStream;
	final VideoEncoderCore encoder;

	EncoderDrainTask(VideoEncoderCore encoderCore, boolean endOfStream) {
		this.encoder = encoderCore;
		this.endOfStream = endOfStream;
	}

	@Override
	public void run() {
		if (endOfStream) {
			encoder.codec.signalEndOfInputStream();
		}

		ByteBuffer[] encoderOutputBuffers = null;
		boolean isSuc = false;
		try {
			encoderOutputBuffers = encoder.codec.getOutputBuffers();
			isSuc = true;
		} catch (Throwable e) {
		}

		// Without endOfStream the loop stops at the first 10 ms timeout. With it, polling
		// continues until the end-of-stream buffer arrives.
		while (true) {
			if (!isSuc) {
				// output buffers could not be fetched; go on without them
				encoderOutputBuffers = null;
				isSuc = true;
			}
			// Starting at INFO_TRY_AGAIN_LATER, a dequeue that throws is treated as no output
			// being ready.
			int encoderStatus = MediaCodec.INFO_TRY_AGAIN_LATER;
			try {
				encoderStatus = encoder.codec.dequeueOutputBuffer(encoder.bufferInfo, 10000);
			} catch (Throwable e) {
			}
			if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
				if (!endOfStream) {
					break; // out of while
				}
			} else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				// The buffer array is fetched again. On failure, the next pass clears it and the
				// task returns at the first real buffer.
				try {
					encoderOutputBuffers = encoder.codec.getOutputBuffers();
					isSuc = true;
				} catch (Throwable e) {
					isSuc = false;
				}
			} else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

			} else if (encoderStatus < 0) {
				LogUtils.d("VideoEncoderCore",
						"unexpected result from encoder.dequeueOutputBuffer: "
								+ encoderStatus);
			} else { // encoderStatus >= 0
				ByteBuffer encodedData;

				if (encoderOutputBuffers == null) {
					return;
				}

				encodedData = encoderOutputBuffers[encoderStatus];
				if (encodedData == null) {
					return;
				}

				if ((encoder.bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
					// Keep the codec config data; it is put in front of every key frame.
					if (encoder.bufferInfo.size > 0) {
						LogUtils.e("HD_H264", "H264NT_config");
						byte[] data = new byte[encoder.bufferInfo.size];
						encodedData.get(data);
						encoder.m_config_byte = new byte[data.length];
						System.arraycopy(data, 0, encoder.m_config_byte, 0,
								data.length);
					}
					// Setting size to 0 keeps the config buffer itself from being sent as a frame.
					encoder.bufferInfo.size = 0;
				}

				if (encoder.bufferInfo.size != 0) {
					// adjust the ByteBuffer values to match BufferInfo
					encodedData.position(encoder.bufferInfo.offset);
					encodedData.limit(encoder.bufferInfo.offset
							+ encoder.bufferInfo.size);

					byte[] ba = new byte[encoder.bufferInfo.size];
					encodedData.get(ba);

					// For example, 30 config bytes and a 2000-byte key frame give a 2030-byte
					// frame with the config first.
					if ((encoder.bufferInfo.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0) {
						byte[] keybyte = new byte[encoder.m_config_byte.length
								+ ba.length];
						System.arraycopy(encoder.m_config_byte, 0, keybyte,
								0, encoder.m_config_byte.length);
						System.arraycopy(ba, 0, keybyte,
								encoder.m_config_byte.length, ba.length);

						try {
							{
								// Gaps of 67 ms or more between sent frames are only logged; this
								// time is not used for stamps.
								if (encoder.lastFrameTime == 0) {
									encoder.lastFrameTime = System
											.currentTimeMillis();
								} else {
									long curtime = System.currentTimeMillis();
									int lag = (int) (curtime - encoder.lastFrameTime);
									if (lag >= 67) {
										LogUtils.e("laglag", "lag is " + lag);
									}
									encoder.lastFrameTime = System
											.currentTimeMillis();
								}

							}

							LogUtils.e("fpsfps", "*******************************************");
							if (encoder.recorder != null) {
								long time = -1;

								// The index wraps at 100, like the renderer's write index. A slot
								// of 0 or less, or one more than 1000 ms away from now, is
								// replaced with the current time; for example, a slot 1500 ms old
								// gives now. Key frames accept a gap of exactly 1000 ms, other
								// frames do not.
								if (encoder.frameIndex >= GLRenderer.MAX_TIMESTAMPS) {
									encoder.frameIndex = 0;
								}
								time = GLRenderer.frameTimestamps[encoder.frameIndex];
								if (time <= 0) {
									time = System.currentTimeMillis();
								} else {
									long curTimestamp = System
											.currentTimeMillis();
									if (Math.abs(time - curTimestamp) > 1000) {
										time = System.currentTimeMillis();
										LogUtils.e("timestamps_laglag", "timestamp err!!!");
									}
								}
								encoder.recorder
										.videoInput(keybyte, keybyte.length,
												time);
								// The index advances only when a recorder received the frame.
								encoder.frameIndex = encoder.frameIndex + 1;

							}
						} catch (Throwable e) {
						}
					} else {
						try {
							{
								if (encoder.lastFrameTime == 0) {
									encoder.lastFrameTime = System
											.currentTimeMillis();
								} else {
									long curtime = System.currentTimeMillis();
									int lag = (int) (curtime - encoder.lastFrameTime);
									if (lag >= 67) {
										LogUtils.e("laglag", "lag is " + lag);
									}
									encoder.lastFrameTime = System
											.currentTimeMillis();
								}

							}

							LogUtils.e("fpsfps", "###############################################");

							if (encoder.recorder != null) {
								long time = -1;
								if (encoder.frameIndex >= GLRenderer.MAX_TIMESTAMPS) {
									encoder.frameIndex = 0;
								}
								time = GLRenderer.frameTimestamps[encoder.frameIndex];
								if (time <= 0) {
									time = System.currentTimeMillis();
								} else {
									long curTimestamp = System
											.currentTimeMillis();
									if (Math.abs(time - curTimestamp) >= 1000) {
										time = System.currentTimeMillis();
										LogUtils.e("timestamps_laglag", "timestamp err!!!");
									}
								}
								encoder.recorder.videoInput(ba, ba.length, time);
								encoder.frameIndex = encoder.frameIndex + 1;

							}
						} catch (Throwable e) {
						}
					}

				}
				try {
					// The output buffer goes back to the codec after its bytes were copied, and
					// failures are ignored.
					encoder.codec.releaseOutputBuffer(encoderStatus, false);
				} catch (Throwable e) {
				}

				// The end flag always ends the loop. If the run did not request it, it is only
				// logged.
				if ((encoder.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					if (!endOfStream) {
						LogUtils.d("VideoEncoderCore",
								"reached end of stream unexpectedly");
					}
					break; // out of while
				}
			}
		}
	}

}
