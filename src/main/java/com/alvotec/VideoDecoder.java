/*
 * Plays the first video track of a media file by decoding it with MediaCodec straight onto a
 * Surface. start2 opens the file with MediaExtractor, configures and starts the decoder, then
 * launches a DecodeThread that feeds extracted samples in and renders decoded frames until end of
 * stream or a stop request. The caller's thread and the decode thread share codec, extractor, the
 * cached buffer arrays and the debug stream. They coordinate through the volatile
 * stopRequested/decodeFinished pair, so stop() waits for the loop to end before it releases
 * anything. While saveDebug is on, the csd-0/csd-1 data and every sample are also written to a
 * dump file.
 */
package com.alvotec;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Environment;
import android.view.Surface;

import com.ralrito.log.Logger2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class VideoDecoder {

	private final static String TAG = "CodecEngine";
	private MediaCodec codec = null;

	private MediaExtractor extractor;

	private ByteBuffer[] inputBuffers = null;
	private ByteBuffer[] outputBuffers = null;
	private MediaCodec.BufferInfo bufferInfo = null;

	// when set, the raw elementary stream is also dumped to debugFilePath
	private boolean saveDebug = true;
	/**
	 * Set by the caller's thread and polled once per decode loop iteration; volatile makes the
	 * write visible to the decode thread.
	 */
	private volatile boolean stopRequested = false;
	/**
	 * Starts true, so stop() before any start2 returns at once; start2 clears it and the decode
	 * thread's finally block sets it again.
	 */
	private volatile boolean decodeFinished = true;
	private boolean ready = true;
	private FileOutputStream debugOutput = null;
	private String debugFilePath =  Environment.getExternalStorageDirectory()
			+ "/test.264";


	/**
	 * Polls every 15 ms until the decode thread has exited; an interrupt is only printed and the
	 * wait goes on.
	 */
	private void waitForDecodeThread(){
		stopRequested = true;
		while(!decodeFinished){			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}}
		Logger2.info(TAG, "wait thread end!===");
	}
	/**
	 * The decode thread is waited for first, so nothing below is released while it still uses the
	 * codec or the file. Each resource is nulled after release, so a repeated call skips it; this
	 * always returns 0.
	 */
	private int releaseCodec(){
		waitForDecodeThread();
		if(debugOutput != null){
			try {
				debugOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			debugOutput = null;
		}
		if(extractor != null){
			extractor.release();
			extractor = null;
		}
		Logger2.info(TAG, "20150716 CodecEngineDetroy ENTER");
		if(codec!=null){
			try {
				codec.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			Logger2.info(TAG,"20150716 CodecEngineDetroy stop end");
			
			
			try{
				codec.release();
				// If release throws, codec stays non-null and a later call retries stop and
				// release.
				codec=null;
				Logger2.info(TAG, "20150716 release end");

			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			
			
		}
		Logger2.info(TAG,"20150716 CodecEngineDetroy end");
		return 0;
	}

	public int stop() {
		releaseCodec();
		return 0;
	}
	
	/**
	 * Returns -1 when the file cannot be opened, no decoder can be created, or no video track
	 * exists, and 0 once the decode thread runs. A failure to create the debug file throws
	 * instead.
	 */
	public int start2(String filename, Surface surface) {
		
				
		int width 		= 	0;
		int height 		= 	0;
		if(saveDebug){
			try{
				debugOutput = new FileOutputStream(debugFilePath);
				Logger2.debug(TAG, "encoded output will be saved as " + debugFilePath);
			}catch (IOException ioe) {
				Logger2.error(TAG, "Unable to create debug output file "	+ debugFilePath);
				throw new RuntimeException(ioe);
			}
		}

	    extractor = new MediaExtractor();
	    try {
			extractor.setDataSource(filename);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		// Takes the first track whose MIME starts with "video/"; the break leaves any later video
		// tracks unused.
		for (int i = 0; i < extractor.getTrackCount(); i++) {
	        MediaFormat format  					= extractor.getTrackFormat(i);
	        String mime 							= format.getString(MediaFormat.KEY_MIME);
	        if (mime.startsWith("video/")) {
	            extractor.selectTrack(i);

	            // create the actual decoder, using the mime to select
				 try {
					 codec = MediaCodec.createDecoderByType(mime);
				 } catch (IOException e) {
					 e.printStackTrace();
					 return -1;
				 }
				 width      	= 	format.getInteger(MediaFormat.KEY_WIDTH);
				 height     	= 	format.getInteger(MediaFormat.KEY_HEIGHT);
				 if(saveDebug && (debugOutput != null)){
					 // Both codec-specific buffers must be present; duplicate() copies all
					 // capacity bytes without moving the format's own buffer position, so the dump
					 // starts with them before any sample.
					 ByteBuffer sps = format.getByteBuffer("csd-0");
					 ByteBuffer pps = format.getByteBuffer("csd-1");
					 if(sps != null && pps != null){
						 byte[] bytes = new byte[sps.capacity()];
						 sps.duplicate().get(bytes);
						 try {
							 debugOutput.write(bytes);
						 } catch (IOException ioe) {
							 Logger2.error(TAG, "failed writing debug data to file");
							 throw new RuntimeException(ioe);
						 }
						 bytes = new byte[pps.capacity()];
						 pps.duplicate().get(bytes);
						 try {
							 debugOutput.write(bytes);
						 } catch (IOException ioe) {
							 Logger2.error(TAG, "failed writing debug data to file");
							 throw new RuntimeException(ioe);
						 }
					 }
				 }
				 Logger2.info(TAG,"extract width: "+width+" height: "
						 + height+" formats: "+format);
				 // Passing the surface makes output buffers render there instead of being read
				 // back; flags 0 configures a decoder.
				 codec.configure(format, surface, null, 0);
	            break;
	        }
	    }

		// no video track was found
		if (codec == null) {
			return -1;
		}

        codec.start();
		// Cached because the decode thread indexes these arrays with the indices that the dequeue
		// calls return.
		this.inputBuffers  = codec.getInputBuffers();
		this.outputBuffers = codec.getOutputBuffers();

		// Reset before the thread starts so it does not exit on a stale stop flag and so stop()
		// waits for it.
		stopRequested = false;
		decodeFinished = false;
		new DecodeThread().start();


		return 0;
	}
	
	/**
	 * Every codecId yields "video/avc": case 28 falls into default, which sets the same value.
	 */
	private String getMimeType(int codecId) {
		 
		 String mime = null;
		 switch (codecId) {
		 case 28:
			 mime = "video/avc";
		 default:
			 mime = "video/avc";
			 break;
		 }
		 
		 return mime;
	 }


	public class DecodeThread extends Thread {
		/**
		 * Stays false until the first frame is rendered; until then waiting is cleared each pass,
		 * so the loop polls without sleeping.
		 */
		boolean hasOutput        	= false;
		boolean firstInputPending = true;
		boolean waiting 			= false;
		int  inputCount  		= 0;
		int  outputCount 		= 0;

		@Override
		public void run() {
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();  
			int     inputIdx      		= -1;
			int  		outIdx    		= -1;

			long cur_time = System.currentTimeMillis();
			boolean endOfStream = false;
			try {
			// Each pass checks for stop, offers at most one input sample, drains at most one
			// output event, checks for end of stream, and then sleeps 10 ms if waiting.
			while (true) { 
				if(Thread.interrupted() || stopRequested){
					break;
				}
				waiting 			= false;
		        // read a buffer before feeding it to the decoder 
				if(!endOfStream) {  
					// The timeout is 10 microseconds; a negative index means no free input buffer
					// yet.
					inputIdx = codec.dequeueInputBuffer(10);	
					if (inputIdx >= 0) {
			            ByteBuffer buffer 	= 	inputBuffers[inputIdx];
			            int sampleSize 	= 	extractor.readSampleData(buffer, 0); 
						Logger2.debug(TAG,"20160308 extractor readSampleData sampleSize " + sampleSize + " buffer capabilitey " 
								+buffer.capacity()+" inputCnt " + inputCount++);

						// A negative size means the track is exhausted. An empty buffer flagged
						// end of stream is queued once, and from then on only output is drained.
						if (sampleSize < 0){
							endOfStream = true;
							Logger2.debug(TAG, "InputBuffer BUFFER_FLAG_END_OF_STREAM"); 
							codec.queueInputBuffer(inputIdx, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM); 
						}else {
							if (firstInputPending) {
								Logger2.info(TAG, "time "
											   +	"first input code: "
											   +	System.currentTimeMillis());
								firstInputPending = false;
							}
							if(saveDebug && (debugOutput != null)){
								byte[] bytes = new byte[sampleSize];
								buffer.get(bytes);
								try {
									debugOutput.write(bytes);
								} catch (IOException ioe) {
									Logger2.error(TAG, "failed writing debug data to file");
									throw new RuntimeException(ioe);
								}
							}
				            // getSampleTime must be read before advance(), which moves the
				            // extractor on to the next sample.
				            codec.queueInputBuffer(inputIdx, 0, sampleSize, extractor.getSampleTime(), 0);
				            extractor.advance();
							waiting = false;
						}
					} else {
						waiting = true;
					} 
				} 

				outIdx = codec.dequeueOutputBuffer(info, 10);  

				switch (outIdx) {
		        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
		        	cur_time = System.currentTimeMillis();

					Logger2.debug(TAG,"20160308 Time INFO_OUTPUT_BUFFERS_CHANGED " + cur_time);
					// Old output indices no longer match the previous array, so it is refetched.
					outputBuffers = codec.getOutputBuffers();
					waiting = true;
		            break;
		        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
		        	MediaFormat format  	= codec.getOutputFormat(); 
		        
					Logger2.info(TAG,	"20160308 Time "
									+	"------------ New format " 
									+	format
									+	" time " + System.currentTimeMillis());
					waiting = false;
		            break;
		            
		        case MediaCodec.INFO_TRY_AGAIN_LATER:
		        		// in realtime case: no output currently, but new input might come later
		        		waiting = true;
		            break;
		        default:
					waiting 		= false;
					Logger2.debug(TAG,  "20160308 frame out"
									+	" capabilitey "
									+	outputBuffers[outIdx].capacity()
									+	" frame size "
									+	info.size
								+	" offset "
									+	info.offset
									+	" pts "
									+	info.presentationTimeUs + " outCnt " + outputCount++);
					hasOutput = true;
					// true renders the frame to the surface given to configure.
					codec.releaseOutputBuffer(outIdx, true/* render to surface*/);
		            	break;
		            }
				
				// The loop ends when the end-of-stream flag queued on input comes back on output.
				if((info.flags & (MediaCodec.BUFFER_FLAG_END_OF_STREAM)) != 0){
					Logger2.debug(TAG, "OutputBuffer BUFFER_FLAG_END_OF_STREAM, decode finished!!!!!");
					break;
				}
				if (!hasOutput) {
					waiting = false;
				}
					
				if(waiting)  {
					try {
						sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
					
		    } 
			} catch (RuntimeException e) {
				Logger2.error(TAG, "decode thread failed: " + e);
			} finally {
				decodeFinished = true;
			}
		}
	    
	 }


}
