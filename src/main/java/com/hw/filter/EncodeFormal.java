/*
 * Runs an Android MediaCodec H.264 encoder fed through an input Surface and hands the encoded
 * output to an EncodeCallback or, when none is set, to native code. processInput sets the stream
 * parameters, start creates the codec and its input surface, and the caller renders into that
 * surface and polls drainOutput. drainOutput builds a parameter-set header from the output format,
 * then waits until reset has been called and a key frame arrives. It sends the header once and
 * then each sample with type flags, and on the callback path key frames carry the header in front.
 * signalEndOfStream ends input and release tears everything down.
 */
package com.hw.filter;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Surface;

import com.interf.EncodeCallback;
import com.ralrito.log.Logger2;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class EncodeFormal extends Encoder {

	private static final String TAG = "EncodeProc";

	private int width;
	private int height;
	private int bitrate;
	private int frameRate;
	private int iFrameInterval;
	
	/**
	 * Receiver of encoded data; when it is null, output goes to SetTrasInputInfo instead.
	 */
	private EncodeCallback sink;
	
	private MediaCodec codec;
	private Surface inputSurface;
	private MediaCodec.BufferInfo bufferInfo;
	
	private int dropCount;
	private long lastTimestamp;
	/**
	 * extraData is csd-0 followed by csd-1; extraReady becomes true once it has been built after
	 * the codec reports its output format.
	 */
	private ByteBuffer extraData;
	private boolean extraReady;
	private MediaFormat outputFormat;
	private int id;
	/**
	 * recordStarted holds back all delivery until reset is called, and extraSent and keyFrameSeen
	 * make the header go out once and delivery start at a key frame.
	 */
	private boolean recordStarted;
	private boolean extraSent;
	private boolean keyFrameSeen;
	/**
	 * Buffer and byte count handed to the callback for the current sample: either the codec buffer
	 * itself or scratch holding header plus key frame.
	 */
	private ByteBuffer pendingBuffer;
	private int pendingSize;
	private ScratchBuffer scratch;
	
	private native int SetTrasInputInfo(int out_type, ByteBuffer out_info, int size, long pts, long dts);
	
	/**
	 * Raw-stream dump to a file on external storage, shared by all instances; it runs only when
	 * dumpEnabled is true.
	 */
	static private String dumpPath = Environment.getExternalStorageDirectory() + "/avc.264";
	static private FileOutputStream dumpStream;
	static private boolean dumpEnabled;
	
	/**
	 * Reusable staging memory for header-plus-key-frame samples: bytes assembles them and
	 * directBuffer carries them out, and both always share the same capacity.
	 */
	class ScratchBuffer {
		int capacity;
		ByteBuffer directBuffer;
		byte[] bytes;
	}
	
    /**
     * Until processInput replaces them, the defaults give a 360x640 stream at 1,000,000 bit/s and
     * 30 fps with a key frame every 2 seconds.
     */
    public EncodeFormal(int input) {
    	width = 360;
    	height = 640;
    	bitrate = 1000000;
    	frameRate = 30;
    	iFrameInterval = 2;
    	sink = null;
    	dropCount = 0;
    	lastTimestamp = 0;
    	extraData = null;
    	extraReady = false;
    	
    	id = input;
    	recordStarted = false;
    	extraSent = false;
    	keyFrameSeen = false;
    	pendingBuffer = null;
    	pendingSize = 0;
    	scratch = null;
    }
    
    /*
    *
    *    Overriden method
    *
    */
   @Override
   public int getWidth() {
   	return width;
   }
   
   @Override
   public int getHeight() {
   	return height;
   }
   
   @Override
   public void setListener(EncodeCallback input) {
   	sink = input;
   }
   
   /**
    * Returns null until an encoder exists and its output format has produced extraData.
    */
   @Override
   public ByteBuffer getHeaderBuffer() {
   	if (codec == null) {
   		return null;
   	}
   	if (!extraReady) {
   		return null;
   	}
   	return extraData;
   }
   
   /**
    * Changes the target bitrate of a running encoder through setParameters, in bits per second
    * like the bitrate given to start; returns -1 below API 18 or when there is no codec.
    */
   @Override
   public int prepare(int targetBitrate) {
   	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
       	Logger2.error(TAG, "api not support adjust bitrate sdk " + Build.VERSION.SDK_INT);
       	return -1;
       }
   	
   	if (codec == null) {
   		Logger2.error(TAG, "adjust bitrate fail encoder null");
       	return -1;
   	}
   	Logger2.info(TAG, "adjust bitrate encoder targetBitrate " + targetBitrate);
   	
   	Bundle params = new Bundle();
   	params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, targetBitrate);
   	codec.setParameters(params);
   	return 0;
   }
   
   /**
    * Enables delivery in deliverSample; output drained before this call is released without being
    * sent.
    */
   @Override
   public void reset() {
   	recordStarted = true;
   	Logger2.info(TAG, "test2016 start_record=====");
   }
   
   /**
    * Only stores values; they take effect at the next start, where all of them must be positive.
    */
   @Override
   public int processInput(int external_width, int external_height, int external_bitrate, int external_fps, int external_iframeInterval) {
	   width = external_width;
	   height = external_height;
	   bitrate = external_bitrate;
	   frameRate = external_fps;
	   iFrameInterval = external_iframeInterval;
	   return 0;
   }
   
   
   /**
    * Returns 0 only after the codec is configured, its input surface is created and it is started;
    * any null or exception leaves -1. createInputSurface sits between configure and start because
    * MediaCodec allows it only in that state.
    */
   @Override
   public int start() {
	   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      	Logger2.error(TAG, "api not support mediacodec encode sdk " + Build.VERSION.SDK_INT);
      	return -1;
	   }

	   if (width <= 0 || height <= 0 || bitrate <= 0 || frameRate <= 0 || iFrameInterval <= 0) {
		   Logger2.info(TAG, "encode init param err");
		   return -1;
	   }
	   
	   try {
		   String mime = "video/avc";
		   MediaFormat mediaFormat = MediaFormat.createVideoFormat(mime, width, height);
		   if (mediaFormat != null) {
			   // COLOR_FormatSurface tells the encoder that frames arrive through the input
			   // surface rather than in byte buffers.
			   mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
			   mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
			   mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
			   mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
			   Logger2.debug(TAG, "format: " + mediaFormat);
			   bufferInfo = new MediaCodec.BufferInfo();
			   if (bufferInfo != null) {
				   codec = MediaCodec.createEncoderByType(mime);
				   if (codec != null) {
					   codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
					   inputSurface = codec.createInputSurface();
					   if(inputSurface != null) {
						   codec.start();
						   return 0;
					   }
				   }
			   }
		   }
	   } catch(IllegalStateException e) {
		   	e.printStackTrace();
	   } catch (IOException e) {
			e.printStackTrace();
	   }
	   return -1;
   }
   
   @Override
   public Surface getInputSurface() {
   	return inputSurface;
   }
   
	/**
	 * Surface input has no input buffers to flag, so end of stream is signalled on the codec
	 * itself; drainOutput returns 1 once the flagged output buffer comes out.
	 */
	@Override
	public int signalEndOfStream() {

		try {
			if (codec != null) {
				codec.signalEndOfInputStream();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return -1;
		}

		return 0;
	}
	
	/**
	 * Copies the backing arrays of a and then b into result and rewinds it so readers start at
	 * byte 0; result needs room for both.
	 */
	private int concatExtra(ByteBuffer a, ByteBuffer b, ByteBuffer result) {
		result.put(a.array());
		result.put(b.array());
		result.rewind();
		return 0;
	}

	/**
	 * Returns -1 if either csd entry is missing. Otherwise it returns 0 with extraData sized to
	 * the capacity of csd-0 plus csd-1; for example, 20 and 8 bytes give a 28-byte header.
	 */
	private int prepareExtraData() {
		ByteBuffer csd0;
		ByteBuffer csd1;
		int retValue;
		retValue = -1;
		csd0 = outputFormat.getByteBuffer("csd-0");
		if (csd0 == null) {
			return retValue;
		}
		csd1 = outputFormat.getByteBuffer("csd-1");
		if (csd1 == null) {
			return retValue;
		}

		if (extraData != null) {
			extraData = null;
		}
		extraData = ByteBuffer.allocateDirect(csd0.capacity()
				+ csd1.capacity());
		if (extraData == null) {
			return retValue;
		}
		retValue = concatExtra(csd0, csd1, extraData);
		if (retValue < 0) {
			return retValue;
		}
		Logger2.info(TAG, "write extra");
		extraReady = true;
		return retValue;
	}

	/**
	 * Writes csd-0 and then csd-1 into the dump, so the file begins with the parameter sets.
	 */
	private void dumpExtraData() {
		if (!dumpEnabled) {
			return;
		}
		if (dumpStream == null) {
			try {
				dumpStream = new FileOutputStream(dumpPath);
			} catch (FileNotFoundException e1) {
				dumpStream = null;
				e1.printStackTrace();
			}
		}
		if (dumpStream != null) {

			ByteBuffer csd0;
			ByteBuffer csd1;

			csd0 = outputFormat.getByteBuffer("csd-0");
			if (csd0 == null) {
				return;
			}
			csd1 = outputFormat.getByteBuffer("csd-1");
			if (csd1 == null) {
				return;
			}

			byte[] b0 = new byte[csd0.capacity()];
			csd0.get(b0);
			try {
				dumpStream.write(b0);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			byte[] b1 = new byte[csd1.capacity()];
			csd1.get(b1);
			try {
				dumpStream.write(b1);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Copies bufferInfo.size bytes from mdat's current position into the dump file.
	 */
	private void dumpBuffer(ByteBuffer mdat) {
		if (!dumpEnabled) {
			return;
		}
		try {
			if (dumpStream == null) {
				dumpStream = new FileOutputStream(dumpPath);
			}
			if (dumpStream != null) {
				byte[] b = new byte[bufferInfo.size];
				mdat.get(b);
				try {
					dumpStream.write(b);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Returns 3 to hold back a sample while no key frame has been seen. Flags without bit 8, or
	 * with bit 0x10, pass and set keyFrameSeen, and after that every sample passes.
	 */
	private int waitKeyFrame(int bumpType) {
		int retValue;
		retValue = 0;
		if (!keyFrameSeen) {
			Logger2.info(TAG, "test2016 wait_key_frame flags " + bumpType);
			if ((bumpType & 8) != 0
					&& (bumpType & 0x10) == 0) {
				Logger2.info(
						TAG,
						"test2016 wait this is not key frame wait ===");
				retValue = 3;
				return retValue;
			}
			keyFrameSeen = true;
			Logger2.info(TAG,
					"test2016 wait the key frame enter!!! begin extradata and mdat");
		}
		return retValue;
	}
	
	/**
	 * Sends the header once, as type 1 with timestamps 0, and returns -1 if it was never built.
	 * extraSent is set only after a successful send, so a native failure is retried with the next
	 * sample.
	 */
	private int sendExtraData() {
		int retValue;
		retValue = 0;
		if (extraData == null) {
			retValue = -1;
			return retValue;
		}
		if (!extraSent) {
			Logger2.info(TAG, "test2016 write extradata size " + extraData.capacity());
			if (sink != null) {
				sink.readFrame(extraData, extraData.capacity(), 0, 0, 1);
			} else {
				retValue = SetTrasInputInfo(1, extraData, extraData.capacity(), 0, 0);
				if (retValue < 0) {
					return retValue;
				}
			}
			extraSent = true;
		}
		return retValue;
	}
	
	/**
	 * For a key frame, the header and sample are copied into scratch so the callback gets them as
	 * one buffer. For example, a 28-byte header and a 5000-byte frame need 5028 bytes, which
	 * outgrows the initial 1024 and forces a reallocation. Other frames are passed through
	 * unchanged. extraData and mdat are rewound afterwards so they can be read again.
	 */
	private int prependExtraData(ByteBuffer mdat, int size, int bumpType) {
		int retValue;
		retValue = 0;
		int tsize;
		if (scratch == null) {
			scratch = new ScratchBuffer();
			scratch.capacity = 1024;
			scratch.directBuffer = ByteBuffer.allocateDirect(scratch.capacity);
			scratch.bytes = new byte[scratch.capacity];
			Logger2.info(TAG, "malloc buf info " + scratch.capacity);
		}
		if ((bumpType & 0x10) == 0) {
			pendingBuffer = mdat;
			pendingSize = size;
			Logger2.info(TAG, "not key frame, not copy");
		} else {
			int cindex;
			cindex = extraData.capacity();
			tsize = cindex + size;
			if (tsize > scratch.capacity) {
				scratch.directBuffer = null;
				scratch.bytes = null;
				Logger2.info(TAG, "realloc buf info old size " + scratch.capacity + " new size " + tsize);
				scratch.capacity = tsize;
				scratch.directBuffer = ByteBuffer.allocateDirect(scratch.capacity);
				scratch.bytes = new byte[scratch.capacity];
			}
			extraData.get(scratch.bytes, 0, cindex);
			mdat.get(scratch.bytes, cindex, size);
			scratch.directBuffer.put(scratch.bytes, 0, tsize);
			extraData.rewind();
			mdat.rewind();
			scratch.directBuffer.rewind();
			pendingBuffer = scratch.directBuffer;
			pendingSize = tsize;
		}
		return retValue;
	}
	
	/**
	 * The key-frame wait comes before the header send, and a call without bit 8 only sends the
	 * header. If reset came before the format change, the header call (flags 0) passes the wait
	 * and sets keyFrameSeen. The callback gets pendingBuffer, while the native path gets mdat
	 * alone.
	 */
	private int deliverSample(ByteBuffer mdat, long mdataPts, long dts, int bumpType) {
		int retValue;
		retValue = 0;

		if (!recordStarted) {
			Logger2.info(TAG, "test2016 wait startRecord drop!");
			return retValue;
		}

		retValue = waitKeyFrame(bumpType);
		if (retValue == 3) {
			return retValue;
		}
		retValue = sendExtraData();
		if (retValue < 0) {
			return retValue;
		}
		if ((bumpType & 8) == 0) {
			Logger2.info(TAG, "test2016 only h.264 extradata, next enter");
			return retValue;
		}
		Logger2.info(TAG, "test2016 write mdat pts " + mdataPts + " size " + bufferInfo.size);
		prependExtraData(mdat, bufferInfo.size, bumpType);
		if (sink != null) {
			sink.readFrame(pendingBuffer, pendingSize, mdataPts, mdataPts, bumpType);
		} else {
			retValue = SetTrasInputInfo(bumpType, mdat, bufferInfo.size, mdataPts, mdataPts);
		}
		return retValue;
	}
	/**
	 * Drains every ready output buffer without blocking. Returns 3 when the codec has nothing more
	 * and 1 at end of stream. It returns a negative value as soon as building the header, delivery
	 * or a buffer lookup fails. A format change builds and offers the header, and the loop then
	 * continues.
	 */
	private int drainOutput2() {
		long tick;
		tick = System.currentTimeMillis();
		
		ByteBuffer[] outbuffers = codec.getOutputBuffers();
		int retValue;
		retValue = -1;
		
		while(true) {
    		int status = codec.dequeueOutputBuffer(bufferInfo, 0);
	    	if(status == MediaCodec.INFO_TRY_AGAIN_LATER) {
	    		retValue = 3;
	    		break;
	    	} else if(status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
	    		outbuffers = codec.getOutputBuffers();
	    		continue;
	    	} else if(status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
	    		retValue = 1;
	    		outputFormat = codec.getOutputFormat();
	    		Logger2.info(TAG, "test2016 output format changed: " + outputFormat);
	    		retValue = prepareExtraData();
	    		if (retValue < 0) {
	    			break;
	    		}
	    		retValue = deliverSample(null, 0, 0, 0);
	    		if (retValue < 0) {
	    			break;
	    		}
	    		dumpExtraData();
	    		continue;
	    	} else if (status >= 0) {
	    		ByteBuffer mdat;
	    		mdat = outbuffers[status];
	    		if (mdat == null) {
	    			retValue = -1;
	    			break;
	    		}
	    		// Codec-config buffers are not delivered as samples because the header comes from
	    		// the output format; zeroing the size skips delivery, but the buffer is still
	    		// released below.
	    		if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
					Logger2.error(TAG, "test2016 ignoring BUFFER_FLAG_CODEC_CONFIG");
					bufferInfo.size = 0;
				}
	    		if (bufferInfo.size != 0) {
					int bumpType;
					
					// 8 marks sample data, 0x10 marks a key frame
					bumpType = 8;
					
					// Position and limit frame only the valid bytes, so later reads see just this
					// sample.
					mdat.position(bufferInfo.offset);
					mdat.limit(bufferInfo.offset + bufferInfo.size);
					if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
						bumpType |= 0x10;
					}
					long mdataPts;
					long dts;
					// Timestamps go out in milliseconds; for example, 66666 microseconds becomes
					// 66. dts is set equal to pts.
					mdataPts = bufferInfo.presentationTimeUs / 1000;
					dts = mdataPts;
					retValue = deliverSample(mdat, mdataPts, dts, bumpType);
					if (retValue < 0) {
						codec.releaseOutputBuffer(status, false);
						break;
					}
					dumpBuffer(mdat);
				}
	    		// Released only after delivery, because the callback and the native call read the
	    		// codec's buffer directly.
	    		codec.releaseOutputBuffer(status, false);
	    		if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					retValue = 1;
					Logger2.warn(TAG, "test2016 encode end of stream");
					break;
				}
	    	} else {
	    		retValue = -1;
	    		break;
	    	}
		}
		return retValue;
	}
	
	/**
	 * Turns an IllegalStateException from the codec into -1.
	 */
	@Override
	public int drainOutput() {
		int code;
		try {
			code = drainOutput2();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return -1;
		}

		return code;
	}
	
	/**
	 * Stop and release are caught separately; the input surface and the header are dropped only
	 * when a codec existed.
	 */
	@Override
	public int release() {
		Logger2.info(TAG, "20150716 CodecEngineDetroy ENTER");
		if (codec != null) {

			try {
				codec.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			Logger2.info(TAG, "20150716 CodecEngineDetroy stop end");
			try {
				codec.release();
				codec = null;
				Logger2.info(TAG, "20150716 release end");
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

			if (inputSurface != null) {
				Logger2.info(TAG, "mInputSurface hash " + inputSurface.hashCode());
				inputSurface.release();
				inputSurface = null;
			}
			if (extraData != null) {
				extraData = null;
			}
		}
		bufferInfo = null;
		Logger2.info(TAG, "20150716 CodecEngineDetroy end");
		return 0;
	}
}
