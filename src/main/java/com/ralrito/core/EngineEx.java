/*
 * Drives an Android MediaCodec H.264 decoder on behalf of native code. Native code receives an
 * EngineListenerAdapter through getStatus and calls back into createCodecIfIdle, processFrame,
 * flush, stop and releaseOutputBuffer. Stream data, codec headers and output-frame notices cross
 * over through GetESData, GetESHeader and SetOutFrame. Each processFrame call runs one input step,
 * which claims a codec input buffer and fills it from native code, then one output step, which
 * drains at most one decoded frame to the surface. The codec, its buffers and two small state
 * machines are shared, and every entry point that touches the codec synchronizes on this instance.
 */
package com.ralrito.core;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.ralrito.log.Logger2;
import com.player.MediaEngine;

import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class EngineEx extends MediaEngine
{
	private final static String TAG = "Codec";

	/**
	 * Type code 0 is the only one getMimeType maps to a MIME type; any other value yields an empty
	 * string and startCodec gives up.
	 */
	private static final int CODEC_DECODER_TYPE_H264 = 0;
	private static final String MIMETYPE_VIDEO_AVC = "video/avc";

	// input states
	private static final int STP_CODEC_FED_DATA_STATE = 0;
	private static final int STP_CODEC_DEQUEUED_INPUT_STATE = 1;
	private static final int STP_CODEC_INPUT_EOF = 2;

	// output states and results
	private static final int STP_CODEC_DRAIN_STATE_DRAIN = 0;
	private static final int STP_CODEC_DRAIN_STATE_RET = 1;
	private static final int STP_CODEC_OUTPUT_EOF = 2;
	private static final int STP_CODEC_NO_DIS = 2;

	/**
	 * Returned by processFrame when the codec is gone but a surface exists, telling the caller to
	 * create the codec again.
	 */
	private static final int STX_RESTART = 17;

	private MediaCodec codec = null;
	private Surface surface = null;
	private ByteBuffer[] inputBuffers = null;
	private ByteBuffer[] outputBuffers = null;
	private BufferInfo bufferInfo = null;

	/**
	 * Size and timestamp of the sample just written into an input buffer; feedInputSample reads
	 * them right after GetESData returns 0, so they must describe that sample by then.
	 */
	private int sampleSize = 0;
	private long timeStamp = 0;
	private boolean outputEos = false;
	/**
	 * Set once a sample has been queued, and flush only calls MediaCodec.flush when it is true;
	 * resetState leaves it alone, while releaseCodec and startCodec clear it.
	 */
	private boolean hasQueuedInput = false;
	public int engineId = 0;
	private int inputCount = 0;
	private int outputCount = 0;

	private long lastInputTimeMs = 0;
	private long lastOutputTimeMs = 0;
	private OutputInfo outputInfo = null;
	private InputInfo inputInfo = null;
	/**
	 * Input state machine: FED means the next call must dequeue a fresh buffer, DEQUEUED means a
	 * buffer is held and waits for data, and INPUT_EOF means end of stream was queued and no more
	 * input is taken until resetState.
	 */
	private int  inputState = STP_CODEC_FED_DATA_STATE;
	/**
	 * drainOutput runs only while this is DRAIN; a drain result of 1 switches it to OUTPUT_EOF
	 * until resetState.
	 */
	private int  outputState = STP_CODEC_DRAIN_STATE_DRAIN;
	EngineListener listener = new EngineListenerAdapter(this);

	public EngineEx(int engineId) {
		this.engineId = engineId;
	}

	private boolean getOutputEos()
	{
		return outputEos;
	}

	private void setOutputEos()
	{
		outputEos = true;
	}

	@Override
	public int setSurface(Surface surface) {
		int nRet = 0;
		// The codec is torn down under the lock so no processFrame call can use it mid-release;
		// ResetSur then runs after the lock is dropped.
		synchronized (this) {

			if(surface == null){
				Logger2.info(TAG, "20150428 setSurface null");
				releaseCodec(true);
			}
			else{
				Logger2.info(TAG, "20150428 setSurface hash: "+surface.hashCode());
			}

			this.surface = surface;
		}
		if(surface == null) {
			Logger2.info(TAG, "ResetSur");
			nRet = ResetSur(0);
		}
		return nRet;
	}

	/*
	 * Registers the native listener.
	 */
	@Override
	public int getStatus(){
		return SetListenEx(listener);
	}
	
	/**
	 * Stops and then releases the codec in separate try blocks, so a stop that throws still lets
	 * release run, and codec becomes null only if release succeeds. The surface is cleared only
	 * when bReleaseSurface is true, so stop() keeps it for a later restart.
	 */
	private int releaseCodec(boolean bReleaseSurface){
		int nRet = 0;
		outputEos = false;
		hasQueuedInput = false;
		resetBuffers();
		Logger2.info(TAG, "EngineExDetroy ENTER");
		if(codec != null){
			try{
				codec.stop();
			}
			catch (IllegalStateException e){
				e.printStackTrace();
			}
			Logger2.info(TAG, "Detroy stop end");
			try{
				codec.release();
				codec = null;
				Logger2.info(TAG, "release end");
			}
			catch (IllegalStateException e){
				e.printStackTrace();
			}
		}
		Logger2.info(TAG, "Detroy end");
		
		bufferInfo = null;
		inputInfo = null;
		outputInfo = null;

		if(bReleaseSurface)
			surface = null;
		return nRet;
	}

	public int stop() {
		synchronized (this) {
			return releaseCodec(false);
		}
	}

	/**
	 * Returns buffer dx to the codec without rendering it; does nothing when there is no codec,
	 * and reports 0 in every case.
	 */
	final int releaseOutputBuffer(int dx){
		synchronized (this) {
			if (codec != null) {
				codec.releaseOutputBuffer(dx, false);
			}
		}
		return 0;
	}

	public int setSampleSize(int size) {
		sampleSize = size;
		return 0;
	}

	public int getSampleSize() {
		return sampleSize;
	}

	public int setTimeStamp(long pts) {
		timeStamp = pts;
		return 0;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	/**
	 * The flags argument is passed as the dequeue timeout in microseconds. A free index is
	 * recorded in inputInfo and 0 is returned; -1 means the cached array has no buffer at that
	 * index, and 3 means no buffer is free yet.
	 */
	private int dequeueInput(int flags){
		int inputIndex = codec.dequeueInputBuffer(flags);
		int nRet = 0;
		if(inputIndex >= 0){
			inputInfo.index = inputIndex;
			inputInfo.buffer = inputBuffers[inputIndex];	
			if(inputInfo.buffer == null){
				nRet = -1;
			}
		}
		else{
			nRet = 3;
		}
		return nRet;
	}
	
	/**
	 * GetESData fills the held buffer and reports what it wrote. A negative value is an error,
	 * mapped to -1, and 0 is a sample. 1 is end of stream, queued as an empty buffer with the EOS
	 * flag, and any other value is returned without queuing.
	 */
	private int feedInputSample(int flags){
		int nRet = GetESData(inputInfo.buffer);
		
		if(nRet < 0){
			nRet = -1;
			Logger2.error(TAG, "GetSampleData ERR");
		}
		else if(nRet == 0){
			int nSampleSize = getSampleSize();
			// Native times are ten times finer than the microseconds MediaCodec expects, so
			// 10,000,000 becomes 1,000,000 us, one second.
			long cPTime = (getTimeStamp())/10;

			hasQueuedInput = true;
			inputCount ++;
			lastInputTimeMs = System.currentTimeMillis();

			codec.queueInputBuffer(inputInfo.index, 0, nSampleSize, cPTime, 0);
		}
		else if(nRet == 1){
			Logger2.info(TAG, "Input_Deliver_Proc EOF");
			codec.queueInputBuffer(inputInfo.index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		}
		
		return nRet;
	}

	/**
	 * Runs at most one dequeue and one feed per call. When no buffer is free (3) the state stays
	 * FED and the feed is skipped, and a held buffer stays held across calls until GetESData
	 * returns 0 or 1.
	 */
	private int processInput(int flags){
		int nRet = 0;
		if(inputState == STP_CODEC_FED_DATA_STATE){
			nRet = dequeueInput(flags);
			if(nRet == 0){
				inputState = STP_CODEC_DEQUEUED_INPUT_STATE;
			}
			
		}
		
		if(STP_CODEC_DEQUEUED_INPUT_STATE == inputState){
			nRet = feedInputSample(flags);
			if(nRet == 0){
				inputState = STP_CODEC_FED_DATA_STATE;
			}
			else if(nRet == 1){
				Logger2.info(TAG, "===============CODEC ENGINE EOF==============");
				inputState = STP_CODEC_INPUT_EOF;
			}
			else if(nRet == 3){
				// A feed result of 3 becomes 5, which processFrame reads as no data and so skips
				// the output step.
				nRet = 5;
			}
		}
		return nRet;
	}
	
	/**
	 * Every path leaves the loop on its first pass except a format change, which is logged and
	 * followed by another dequeue. A changed buffer set or no ready frame gives 3, and any other
	 * negative index gives -1.
	 */
	private int drainOutput(int flags){
		int nRet = 0;

		for(;;){
			int outdx = -1;
			outdx = codec.dequeueOutputBuffer(bufferInfo, flags);

			if(outdx == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
				outputBuffers = codec.getOutputBuffers();
				Logger2.info(TAG, "20160601 buffer change");
				nRet = 3;
				break;
			}
			else if(outdx == MediaCodec.INFO_TRY_AGAIN_LATER){
				nRet = 3;
				break;
			}
			if (outdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				Logger2.info(TAG, "20160601 output format change - New format "+ codec.getOutputFormat());
			}
			else if(outdx < 0){
				nRet = -1;
				Logger2.error(TAG, "20160601 outdx err: "+outdx);
				break;
			}
			else{
				outputCount++;
				lastOutputTimeMs = System.currentTimeMillis();
				// An EOS buffer goes back unrendered and sets outputEos, which processOutput turns
				// into result 1.
				if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					Logger2.info(TAG, "20160601 STP_CODEC_DRAIN_STATE_RET output eof");
					codec.releaseOutputBuffer(outdx, false);
					setOutputEos();
					break;
				}
				// The time is scaled back to native units, so 1,000,000 us becomes 10,000,000. A
				// negative result is an error, 2 drops the frame unrendered, and any other value
				// renders it to the surface and is returned.
				nRet = SetOutFrame(bufferInfo.presentationTimeUs * 10);
				if(nRet < 0){
					nRet = -1;
					Logger2.error(TAG, "SetOutFrameInfo fail");
					break;
				}
				else if(nRet == STP_CODEC_NO_DIS){
					Logger2.info(TAG, "no display");
					codec.releaseOutputBuffer(outdx, false);
					nRet = 0;
					break;
				}
				codec.releaseOutputBuffer(outdx, true);
				break;
			}
		}

		return nRet;
	}

	private int processOutput(int flags){
		int nRet = 0;
		if(outputState == STP_CODEC_DRAIN_STATE_DRAIN){
			nRet = drainOutput(flags);
			if(STP_CODEC_DRAIN_STATE_RET == nRet){
				outputState = STP_CODEC_OUTPUT_EOF;
			}

		}
		// outputEos stays set until a reset, so every later call reports 1.
		if(getOutputEos() == true){
			nRet = 1;
		}
		return nRet;
	}
	
	/**
	 * Returns both state machines to their start and zeroes the counters, leaving hasQueuedInput
	 * and the codec untouched so flush can reuse it.
	 */
	private void resetState()
	{
		outputEos = false;
		inputState = STP_CODEC_FED_DATA_STATE;
		outputState = STP_CODEC_DRAIN_STATE_DRAIN;
		inputCount = 0;
		outputCount = 0;
	}
	
	private void resetBuffers(){
		resetState();

		outputInfo = null;
		inputInfo = null;
		inputBuffers = null;
		outputBuffers = null;
	}

	private String getMimeType(int codeype)
	{
		String mime = "";
		if(codeype == CODEC_DECODER_TYPE_H264)
			mime = MIMETYPE_VIDEO_AVC;
		return mime;
	}
	
	/**
	 * Builds a fresh decoder and returns 0 on success, -1 on most failures, or GetESHeader's
	 * nonzero code if the headers can't be read. SPS and PPS go into csd-0 and csd-1 only when all
	 * three sizes are positive. The codec renders into the current surface, and its buffer arrays
	 * are cached for dequeueInput and drainOutput once it has started.
	 */
	private int startCodec(int typ, int width, int height, int extrasize, int spssize, int ppssize)
	{
		int sRet = -1;
		long t1 = 0;
	
		outputEos = false;
		hasQueuedInput = false;

		resetBuffers();

		String mime = getMimeType(typ);
		if(mime.equals("")){
			Logger2.error(TAG, "stx_get_mine fail: "+sRet+" mine: "+mime);
		}
		else if(width <= 0 || height <= 0){
			Logger2.error(TAG, "i_nWidth: "+width+" i_nHeight: "+height);
		}
		else{
			bufferInfo = new BufferInfo();
			if(bufferInfo == null){
				Logger2.error(TAG, "m_info new fail");
			}
			else{
				inputInfo = new InputInfo();
				if(inputInfo == null){
					Logger2.error(TAG, "m_inputInfo null");
				}
				else{
					outputInfo = new OutputInfo();
					if(outputInfo == null){
						Logger2.error(TAG, "m_outputInfo null");
					}
					else{	
						t1 = System.currentTimeMillis();
						try{
							MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
							if(format == null){
								Logger2.error(TAG, "format null");
							}
							else{
								Logger2.info(TAG, "createDecoderByType systime "+(System.currentTimeMillis()-t1));
								try{
									codec  = MediaCodec.createDecoderByType(mime);
								} catch (IOException e)
									{
										e.printStackTrace();
										return sRet;
									}

								if(codec == null){
									Logger2.error(TAG, "createDecoderByType fail");
								}
								else {
									Logger2.info(TAG, "20160504 i_extraSize: "+ extrasize+" SPS "+spssize+" PPS "+ ppssize+" systime "+(System.currentTimeMillis()-t1));
									if(extrasize > 0 && spssize > 0 && ppssize > 0) {
										ByteBuffer i_extradata = ByteBuffer.allocate(extrasize);
										ByteBuffer Sps = ByteBuffer.allocate(spssize);
										ByteBuffer Pps = ByteBuffer.allocate(ppssize);
										if(i_extradata == null || Sps == null || Pps == null)
										{
											Logger2.error(TAG, "allocate ByteBuffer fail");
											return sRet;
										}
										else {
											int headerRet = GetESHeader(i_extradata, Sps, Pps);
											if (headerRet != 0) {
												Logger2.error(TAG, "codec GetExtraData fail");
												releaseCodec(false);
												return headerRet;
											} 
											else {
												format.setByteBuffer("csd-0", Sps);
												format.setByteBuffer("csd-1", Pps);
											}
										}
									}
									
									Logger2.info(TAG, "codec configure systime "+(System.currentTimeMillis()-t1));
									try{
										codec.configure(format, surface, null, 0);
									} catch (IllegalArgumentException e)
									{
										Logger2.info(TAG, "codec configure fail");
										e.printStackTrace();
										releaseCodec(false);
										return sRet;
									}

									Logger2.info(TAG, "codec start systime "+(System.currentTimeMillis()-t1));
									codec.start();
									inputBuffers = codec.getInputBuffers();
									outputBuffers =codec.getOutputBuffers();

									Logger2.info(TAG, "codec create end===== format  "+format+" systime "+(System.currentTimeMillis()-t1));
									sRet = 0;
								}
							}
						} catch (IllegalStateException e){
							Logger2.info(TAG, "codec create fail");
							e.printStackTrace();
							releaseCodec(false);
						}
					}
				}
			}
		}
		return sRet;
	}
	
	/**
	 * Returns 0 without doing anything when a codec already exists or no surface is set, so
	 * repeated calls cannot build a second codec.
	 */
	final int createCodecIfIdle(int typ, int width, int height, int extrasize, int spssize, int ppssize){
		synchronized (this) {
			int nRet = 0;
			if(codec != null){
				Logger2.info(TAG, "codec != null");
			}
			else if(this.surface == null){
				Logger2.info(TAG, "sufrace null, no create exit");
			}
			else{
				nRet = startCodec(typ, width, height, extrasize, spssize, ppssize);
			}
			return nRet;
		}
	}

	/**
	 * Returns 17 when the codec is gone but a surface remains, and 3 when there is no codec and no
	 * surface or no input data. It returns -1 on an input, output or codec state error, 1 once end
	 * of stream reaches the output, and otherwise the output step's value.
	 */
	final int processFrame(int mediatime, int flags){

		synchronized (this) {
		int nRet = 0;
		try {
			if(codec == null){
				if(surface != null){
					nRet = STX_RESTART;
					Logger2.info(TAG, "codec STX_RESTART");
				}
				else{
					nRet = 3;
				}
			}
			else{
				nRet = processInput(flags);
				
				if(nRet == -1){
					Logger2.error(TAG, "InputProc err");
				}
				else if(nRet == 5){
					nRet = 3;
					Logger2.info(TAG, "no es, not output");
				}
				else{
					nRet = processOutput(flags);
					if(nRet == -1){
						Logger2.error(TAG, "OutputProc err");
					}
				}
			}
		} catch (IllegalStateException e){
			nRet = -1;
			e.printStackTrace();
		}
		return nRet;
		}
	}
	
	/**
	 * Clears the state machines first so the next processFrame dequeues fresh buffers;
	 * MediaCodec.flush runs only after some input was queued, and a failure returns -1.
	 */
	final int flush(){
		synchronized (this) {
			int nRet = 0;
			if(codec != null){
				Logger2.info(TAG, "codec is flush:"+ hasQueuedInput);
				resetState();

				if (hasQueuedInput) {
					try{
						codec.flush();
					} catch (IllegalStateException e){
						e.printStackTrace();
						nRet = -1;
						return nRet;
					}
				}
			}
			return nRet;
		}
	}

	/**
	 * Index and buffer of the input slot that dequeueInput claimed and feedInputSample fills and
	 * queues.
	 */
	class InputInfo {
		int index;
		ByteBuffer buffer;
	}

	class OutputInfo {
		int index;
		int flags;
		int offset;
		int size;
		long presentationTime;
		ByteBuffer buffer;
	}

	private native int GetESData(ByteBuffer buffer);
	private native int SetOutFrame(long pts);
	private native int GetESHeader(ByteBuffer buffer, ByteBuffer sps, ByteBuffer pps);
	private native int SetListenEx(EngineListener el);
	private native int ResetSur(int rsttyp);


	/**
	 * Callbacks handed to native code through SetListenEx; EngineListenerAdapter forwards each to
	 * the matching engine method.
	 */
	interface EngineListener
	{
		public int flush();
		public int processFrame(int mediatime,int flued);
		public int stop();
		public int releaseOutputBuffer(int dx);
		public int createCodec(
				int typ,
				int width,
				int height,
				int extrasize,
				int spssize,
				int ppssize);
	}

	@Override
	public int getWidth() {
		return 0;
	}

	@Override
	public int getHeight() {
		return 0;
	}
}
