/*
 * Drives an Android MediaCodec H.264 decoder that renders into a Surface, pulling compressed
 * samples from native code. configure stores the stream parameters and start builds and starts the
 * codec. Each process call then runs one non-blocking input step and, unless input is stalled, one
 * output step. Input and output each keep a small state that persists across calls, and finished
 * and outputPts carry the end flag and the last rendered timestamp back to callers. release stops
 * and frees the codec and resets this state so that start can run again.
 */
package com.hw.filter;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.ralrito.log.Logger2;

import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class DecodeFormal extends CodecEngine{
	private static final String TAG = "DecodeFormal";
	/**
	 * Buffer arrays cached from the codec after start, indexed by the indices that
	 * dequeueInputBuffer and dequeueOutputBuffer return.
	 */
	private ByteBuffer[] inputBuffers;
	private ByteBuffer[] outputBuffers;
	private MediaCodec.BufferInfo bufferInfo;
	/**
	 * inputSize and inputPts describe the next sample and are set only through setInputInfo;
	 * queueInput reads them right after the native fill call returns 0.
	 */
	private int inputSize;
	private long inputPts;
	private boolean finished;
	private MediaCodec codec;
	private InputInfo inputInfo;
	/**
	 * For both states, 0 means ready to dequeue and 2 means end of stream was reached, so no more
	 * dequeues happen. For input, 1 means a buffer is held and waiting for data.
	 */
	private int inputState;
	private int outputState;
	private int codecType;
	private int width;
	private int height;
	private int extraSize;
	private int spsSize;
	private int ppsSize;
	/**
	 * One decoded frame out of every frameSkip is kept; 0 or 1 keeps them all.
	 */
	private int frameSkip;
	private long outputPts;

	public int codecId;
	private int inputCount;
	private int outputCount;
	
	/**
	 * Native bridge: start uses type 2 to fill the SPS buffer and type 4 to fill the PPS buffer,
	 * and queueInput uses type 8 to fill an input buffer with sample data.
	 */
	private native int GetTrasInputInfo(int out_type, ByteBuffer out_info);

    public DecodeFormal(int id) {
    	outputCount = 0;
    	inputCount = 0;
    	extraSize = 0;
    	spsSize = 0;
    	ppsSize = 0;
    	frameSkip = 0;
    	width = 0;
    	height = 0;
    	inputSize = 0;
    	inputPts = 0;
    	finished = false;
    	codec = null;
    	outputPts = 0;
    	inputBuffers = null;
    	outputBuffers = null;
    	bufferInfo = null;
    	inputInfo = null;
    	inputState = 0;
    	outputState = 0;
    	codecType = 0;
    	
    	codecId = id;
    }
    
    /*
     *
     *    Overriden method
     *
     */
    @Override
    public int release() {
    	return destroyCodec();
    }

    /**
     * Only stores values, so configure must run before start for them to take effect; skip_value
     * becomes frameSkip.
     */
    @Override
    public int configure(int codec_type, int external_width, int external_height, int extra_size, int sps_size, int pps_size, int skip_value) {
    	codecType = codec_type;
    	width = external_width;
		height = external_height;
		extraSize = extra_size;
		spsSize = sps_size;
		ppsSize = pps_size;
		frameSkip = skip_value;
    	return 0;
    }

    /**
     * Returns 0 on success and -1, or the native error code from the parameter-set fetch, on
     * failure; an unknown codec type or a nonpositive size fails before any codec is created.
     */
    @Override
    public int start(Surface surface) {
    	int     retValue;
    	MediaFormat     mediaFormat;
    	
    	mediaFormat = null;
    	retValue = -1;
    	finished = false;
    	
    	// Resets both step states and drops cached buffers so a restart never reuses indices from
    	// an earlier codec; it must run before inputInfo is recreated below, because it nulls
    	// inputInfo.
    	clearBuffers();

    	// Only codec type 0 maps to a MIME type; any other type yields an empty string and start
    	// fails.
    	String mime = getMimeType(codecType);
		if (mime.equals("")) {
			Logger2.error(TAG, "stx_get_mine fail: " + retValue + " mine: " + mime);
    		return retValue;
		}
		
		if (width <= 0 || height <= 0) {
			Logger2.error(TAG, "i_nWidth: " + width + " i_nHeight: " + height);
    		return retValue;
		}

		retValue = -1;
		bufferInfo = new MediaCodec.BufferInfo();
		if (bufferInfo == null) {
			Logger2.error(TAG, "m_info new fail");
    		return retValue;
		} else {
			inputInfo = new InputInfo();
			if (inputInfo == null) {
				Logger2.error(TAG, "m_inputInfo null");
	    		return retValue;
			}
		}
		long tick1 = System.currentTimeMillis();
		
		try {
			mediaFormat = MediaFormat.createVideoFormat(mime, width, height);
			if(mediaFormat == null) {
				Logger2.error(TAG, "format null");
	    		return retValue;
			}
			
			Logger2.info(TAG, "createDecoderByType systime " + (System.currentTimeMillis() - tick1));
			try {
				codec = MediaCodec.createDecoderByType(mime);
			} catch (IOException e) {
				e.printStackTrace();
				return retValue;
			}
			if(codec == null) {
				Logger2.error(TAG, "createDecoderByType fail");
	    		return retValue;
			}
		
			Logger2.info(TAG, "20160504 i_extraSize: " + extraSize +
					" SPS " + spsSize + " PPS " + ppsSize + " systime " + (System.currentTimeMillis() - tick1));
			// Codec-specific data is attached only when all three sizes are positive; otherwise
			// the format carries no csd entries.
			if (extraSize > 0 && spsSize > 0 && ppsSize > 0) {
				ByteBuffer extraBuf = ByteBuffer.allocateDirect(extraSize);
				ByteBuffer spsBuf = ByteBuffer.allocateDirect(spsSize);
				ByteBuffer ppsBuf = ByteBuffer.allocateDirect(ppsSize);
				
				if(extraBuf == null || spsBuf == null || ppsBuf == null) {
					Logger2.error(TAG, "allocate ByteBuffer fail");
					return retValue;
				}
				
				retValue = GetTrasInputInfo(2, spsBuf);
				if (retValue != 0) {
					Logger2.error(TAG, "codec GetExtraData fail");
					return retValue;
				}
				
				retValue = GetTrasInputInfo(4, ppsBuf);
				if (retValue != 0) {
					Logger2.error(TAG, "codec GetExtraData fail");
					return retValue;
				}
				
				// csd-0 and csd-1 are the MediaFormat keys through which an H.264 decoder receives
				// SPS and PPS before the first frame.
				mediaFormat.setByteBuffer("csd-0", spsBuf);
				mediaFormat.setByteBuffer("csd-1", ppsBuf);
			}

			Logger2.info(TAG, "codec configure systime " + (System.currentTimeMillis() - tick1));
			try {
				// With a Surface given, decoded frames go to it when dequeueOutput calls
				// releaseOutputBuffer with render set to true.
				codec.configure(mediaFormat, surface, null, 0);
			} catch (IllegalArgumentException e) {
				Logger2.info(TAG, "codec configure fail");
				e.printStackTrace();
				return -1;
			}
			
			Logger2.info(TAG, "codec start systime " + (System.currentTimeMillis() - tick1));
			codec.start();
			// The arrays are fetched only after start, because the codec hands them out only while
			// it is running.
			inputBuffers = codec.getInputBuffers();
			outputBuffers = codec.getOutputBuffers();
			
			Logger2.info(TAG, "codec create end===== format  " + mediaFormat + " systime " + (System.currentTimeMillis() - tick1));
			retValue = 0;
		} catch (IllegalStateException e) {
			Logger2.info(TAG, "codec create fail");
			e.printStackTrace();
			return -1;
		}
    	return retValue;
    }

    @Override
    public long getTimestamp() {
    	return outputPts;
    }

    @Override
    public int process() {
    	int status = -1;
    	try {
    		if (codec != null) {
    			int inputStatus = stepInput(0);
    			if (inputStatus == -1) {
    				Logger2.error(TAG, "InputProc err");
    				status = inputStatus;
    			} else if (inputStatus == 5) {
    				Logger2.info(TAG, "no es, not output");
    				return 3;
    			} else {
    				status = stepOutput(0);
        			if (status == -1) {
        				Logger2.error(TAG, "OutputProc err");
        			}
    			}
    		}
		} catch (IllegalStateException e){
			e.printStackTrace();
		}
    	return status;
    }

    private boolean isFinished() {
    	return this.finished;
    }

    private void markFinished() {
    	finished = true;
    }

    private String getMimeType(int codec_type) {
    	String ret = "";
    	if (codec_type == 0) {
    		//h264
    		ret = "video/avc";
    	}
    	return ret;
    }

    /**
     * Stop and release are caught separately so that release is still tried when stop throws.
     * codec is nulled only after release succeeds, and the method always returns 0.
     */
    private int destroyCodec() {
    	finished = false;
    	clearBuffers();

    	Logger2.info(TAG, "EngineExDetroy ENTER");
    	if (codec != null) {
    		try {
    			codec.stop();
    		} catch (IllegalStateException e) {
    			e.printStackTrace();
    		}
    		Logger2.info(TAG, "Detroy stop end");
    		try {
        		codec.release();
        		codec = null;
        		Logger2.info(TAG, "release end");
    		} catch (IllegalStateException e) {
    			e.printStackTrace();
    		}
    	}
    	Logger2.info(TAG, "Detroy end");

    	bufferInfo = null;
    	inputInfo = null;

    	return 0;
    }



    private int getInputSize() {
    	return inputSize;
    }

    private long getInputPts() {
    	return inputPts;
    }

    /**
     * Returns 0 with the buffer stored in inputInfo, or 3 when no buffer is free (a timeout of 0
     * makes this immediate). It returns -1 if the cached array has no buffer at that index.
     */
    private int dequeueInput(int timeoutUs) {
    	int     retValue;
    	int     status;

    	retValue = 0;
    	status = codec.dequeueInputBuffer(timeoutUs);
    	if (status >= 0) {
    		inputInfo.bufferIndex = status;
    		inputInfo.buffer = inputBuffers[status];
    		if (inputInfo.buffer == null)
    		{
    			status = -1;
    			return status;
    		}
    		retValue = 0;
    	} else {
    		Logger2.info(TAG, "20160601 dequeueInputBuffer woudld block idx " + status);
    		retValue = 3;
    	}

    	return retValue;
    }

    /**
     * A native result of 0 queues inputSize bytes at inputPts, and 1 queues an empty end-of-stream
     * buffer. A negative result becomes -1, and any other value queues nothing, so the same buffer
     * stays held.
     */
    private int queueInput(int timeoutUs) {
    	int     retValue;

    	
    	retValue = GetTrasInputInfo(8, inputInfo.buffer);
    	if (retValue < 0) {
    		retValue = -1;
    		Logger2.error(TAG, "GetSampleData ERR");
    		return retValue;
    	} else if (retValue == 0) {
    		int nMdatSize = getInputSize();
    		long nMdataPts = getInputPts();
    		// Scaled by 1000 into the codec's microsecond timeline; for example, 40 becomes 40000.
    		nMdataPts *= 1000;
    		Logger2.info(TAG, "20160601 dequeueInputBuffer nMdatSize: " + nMdatSize + " nMdataPts: " + nMdataPts + " in_cnt " + inputCount++);
    		codec.queueInputBuffer(inputInfo.bufferIndex, 0, nMdatSize, nMdataPts, 0);
    	} else if (retValue == 1) {
    		Logger2.info(TAG, "Input_Deliver_Proc EOF");
    		codec.queueInputBuffer(inputInfo.bufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    	}

    	return retValue;
    }

    /**
     * Both steps can run in one call: a successful dequeue moves state 0 to 1, and the same call
     * then fills the buffer, queues it and returns to 0. If native code has no data, the state
     * stays 1 and the next call retries the same buffer without dequeuing. After end of stream,
     * state 2 makes every later call return 0 without touching the codec.
     */
    private int stepInput(int timeoutUs) {
    	int     retValue;

    	retValue = 0;

    	if (inputState == 0) {
    		retValue = dequeueInput(timeoutUs);
    		if (retValue == 0) {
    			inputState = 1;
    		}
    	}

    	if (1 == inputState) {
    		retValue = queueInput(timeoutUs);

    		if (retValue == 0) {
    			inputState = 0;
    		} else if (retValue == 1) {
    			Logger2.info(TAG, "===============CODEC ENGINE EOF==============");
    			inputState = 2;
    		} else if (retValue == 3){
    			retValue = 5;
    		}
    	}

    	return retValue;
    }

    /**
     * Loops only past format-change notices; every other outcome ends the call. Returns 3 when
     * nothing is ready, when buffers changed or when a frame was dropped, 1 at end of stream, 6
     * when a frame was rendered, and -1 for other negative codes.
     */
    private int dequeueOutput(int timeoutUs) {
    	int ret = 0;
    	while (true) {
    		int     status;
    		status = codec.dequeueOutputBuffer(bufferInfo, timeoutUs);
	    	if(status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
	    		outputBuffers = codec.getOutputBuffers();
	    		Logger2.info(TAG, "20160601 dec output buffer change");
	    		ret = 3;
	    		break;
	    	} else if(status == MediaCodec.INFO_TRY_AGAIN_LATER) {
	    		ret = 3;
	    		Logger2.info(TAG, "20160601 dec output try again");
	    		break;
	    	} else if(status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
	    		Logger2.info(TAG, "20160601 dec output " + "----------- New format "
	    							+ codec.getOutputFormat());
	    	} else if(status < 0) {
	    		Logger2.error(TAG, "20160601 dec output err: " + status);
	    		return -1;
	    	} else {
	    		// outputCount is incremented here, before the skip test. With frameSkip 3, the
	    		// outputs counted 1 and 2 are dropped and 3 is rendered.
	    		Logger2.info(TAG, "20160601 dec output pts " + bufferInfo.presentationTimeUs + " cnt " + outputCount++);

	    		if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
	    			Logger2.info(TAG, "20160531 decode eof");
	    			codec.releaseOutputBuffer(status, false);
					markFinished();
					ret = 1;
					break;
	    		} else {
	    			if (frameSkip > 1) {
		    			if (outputCount % frameSkip != 0) {
		    				codec.releaseOutputBuffer(status, false);
		    				Logger2.info(TAG, "20160531 decode drop this frame cnt " + outputCount);
		    				ret = 3;
		    				break;
		    			}
		    		}
		    		
		    		// Only rendered frames update outputPts, which getTimestamp reports.
		    		outputPts = bufferInfo.presentationTimeUs;
		    		ret = 6;
		    		codec.releaseOutputBuffer(status, true);
		    		break;
	    		}
	    	}
    	}

		return ret;
    }

    /**
     * After end of stream, outputState 2 stops further dequeues, and finished forces a result of 1
     * on every later call until start or release clears it.
     */
    private int stepOutput(int timeoutUs) {
    	int retValue;

    	retValue = 0;

    	if (outputState == 0) {
    		retValue = dequeueOutput(timeoutUs);
    		if (1 == retValue) {
    			outputState = 2;
    		}
    	}

    	if (isFinished()) {
    		retValue = 1;
		}

    	return retValue;
    }



    /**
     * Always returns 0; the values are used by the next queueInput whose native fill returns 0.
     */
    public int setInputInfo(int nMdataSize, long nMdataPts) {
    	inputSize = nMdataSize;
    	inputPts = nMdataPts;
    	return 0;
    }


    private void resetStates() {
    	inputState = 0;
    	outputState = 0;
    }

    private void clearBuffers()
    {
    	resetStates();
    	
    	inputInfo = null;
    	inputBuffers = null;
    	outputBuffers = null;
    }

    /**
     * Holds the index and buffer of the one input buffer that has been dequeued but not yet
     * queued.
     */
    class InputInfo {
    	ByteBuffer buffer;
    	int bufferIndex;
    }
}
