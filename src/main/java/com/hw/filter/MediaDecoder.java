/*
 * Decodes the first video track of a fixed file on external storage and renders each frame onto a
 * caller-supplied Surface. start opens the file with MediaExtractor, configures a MediaCodec
 * decoder on that track and starts it. Each later process call feeds at most one compressed sample
 * and handles at most one output event, returning a status code. The extractor, codec, buffer
 * arrays and BufferInfo are state set by start, so start must succeed before process is called,
 * and release stops and frees the codec.
 */
package com.hw.filter;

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
public class MediaDecoder extends CodecEngine
{
	private static final String logTag = "Decode_Demo_Test";

	private MediaCodec codec = null;
	private ByteBuffer[] inputBuffers = null;
	private ByteBuffer[] outputBuffers = null;
	private MediaCodec.BufferInfo bufferInfo = null;
	private long lastFrameTimeMillis = 0;
	
	/**
	 * Off by default; when true, start opens debugPath, and the codec config data and every
	 * compressed sample fed to the decoder are also appended to that file.
	 */
	private boolean debugDump = false; 
	private MediaExtractor extractor = null;
	private FileOutputStream debugOutput = null;
	
	private String debugPath = Environment.getExternalStorageDirectory() + "/test.264";
	private String sourcePath = Environment.getExternalStorageDirectory() + "/QT_20160720114518.mp4";
	private int mode = 0;
	private int frameCount = 0;
	
	/**
	 * Presentation time, in microseconds, of the last frame released for rendering; stays 0 until
	 * the first frame.
	 */
	private long presentationTimeUs = 0;
	
	public MediaDecoder(int mode)
	{
		this.mode = mode;
	}
	
	@Override
    public int release()
	{
		int result = releaseCodec();
		if (extractor != null)
		{
			extractor.release();
			extractor = null;
		}
		if (debugOutput != null)
		{
			try
			{
				debugOutput.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			debugOutput = null;
		}
		return result;
	}
	
	/**
	 * stop and release sit in separate try blocks so a failed stop still attempts release; codec
	 * becomes null only after release succeeds, so a later call then does nothing.
	 */
	private int releaseCodec()
	{
		Logger2.debug(logTag, "20150716 CodecEngineDetroy ENTER");

		if (codec != null) 
		{
			try 
			{
				codec.stop();
			} catch (IllegalStateException e1) 
			{
				e1.printStackTrace();
			}
			
			Logger2.debug(logTag, "20150716 CodecEngineDetroy stop end");
			try 
			{
				codec.release();
				codec = null;
				
				Logger2.debug(logTag, "20150716 release end");
			} catch (IllegalStateException e) 
			{
				e.printStackTrace();
			}
		}

		Logger2.debug( logTag, "20150716 CodecEngineDetroy end");
		
		return 0;
	}
	
	@Override
	public int start(Surface surface)
	{
		if(debugDump)
		{
			try 
			{
				debugOutput = new FileOutputStream( debugPath );
				Logger2.info( logTag, "encoded output will be saved as " + debugPath );
			} 
			catch(IOException ioe) 
			{
				Logger2.error( logTag, "Unable to create debug output file " + debugPath );
			    throw new RuntimeException( ioe );
			}
		}
		
		extractor = new MediaExtractor();
		if (extractor == null)
		{
			return -1;
		}
		
		try
		{
			extractor.setDataSource(sourcePath);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			release();
			return -1;
		}
		
		// Only the first track whose MIME type begins with video/ is selected and configured; the
		// break ends the scan there, so other tracks are ignored.
		for (int i = 0; i < extractor.getTrackCount(); ++ i)
		{
			MediaFormat format = extractor.getTrackFormat(i);
			
			String mime = format.getString(MediaFormat.KEY_MIME);
			if (mime.startsWith("video/"))
			{
				extractor.selectTrack(i);
				
				try
				{
					codec = MediaCodec.createDecoderByType(mime);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					release();
					return -1;
				}
				
				int width = format.getInteger(MediaFormat.KEY_WIDTH);
	            int height = format.getInteger(MediaFormat.KEY_HEIGHT);
	            
	            if(debugDump && debugOutput != null)
	            {
	            	ByteBuffer configData0 = format.getByteBuffer("csd-0");    //SPS sps
	            	ByteBuffer configData1 = format.getByteBuffer("csd-1");    //PPS pps
	            	
	            	// Both config buffers must be present; if either is missing, neither is
	            	// written.
	            	if((configData0 != null) && (configData1 != null) )
	            	{
			    		byte[] configDataArray0 = new byte[configData0.capacity()];
			    		configData0.get(configDataArray0);
			    		
			    		 // writing configData into file
			            try 
			            {
			            	debugOutput.write(configDataArray0);
			            } 
			            catch (IOException ioe) 
			            {
			            	Logger2.error(logTag, "failed writing debug data to file");
			                throw new RuntimeException(ioe);
			            }
			            
			            byte[] configDataArray1 = new byte[configData1.capacity()];
			    		configData1.get(configDataArray1);
			    		
			    		 // writing configData into file
			            try 
			            {
			            	debugOutput.write(configDataArray1);
			            } 
			            catch (IOException ioe) 
			            {
			            	Logger2.error(logTag, "failed writing debug data to file");
			                throw new RuntimeException(ioe);
			            }
	            	}
	            }
	            
	            Logger2.debug(logTag, "extract width: " + width + " height: " + height + " formats: " + format );
				// Passing the surface makes the decoder draw frames there instead of returning
				// pixel data, which is why process releases output buffers with render set to
				// true.
				codec.configure(format, surface, null, 0);
				
	            break;
			}
		}
		
		if (codec == null)
		{
			release();
			return -1;
		}
		
		// The buffer arrays are fetched only after start; outputBuffers is refreshed later when
		// the codec reports its buffers changed.
		codec.start();
		inputBuffers = codec.getInputBuffers();
		outputBuffers = codec.getOutputBuffers();
		
		bufferInfo = new MediaCodec.BufferInfo();
		if (bufferInfo == null)
		{
			return -1;
		}

		return 0;
	}
	
	@Override
	public long getTimestamp()
	{
		return presentationTimeUs;
	}
	
	/**
	 * Non-blocking step, since both dequeue calls use a timeout of 0. Returns 1 when end of stream
	 * has just been queued (output is not drained on that call) or after rendering a frame past 18
	 * s, 0 after a buffer or format change, 3 when no output is ready, and 6 after rendering a
	 * frame. Example: a frame with pts 18,000,001 µs is rendered and recorded, but breaks out to
	 * return 1 instead of 6.
	 */
	@Override
	public int process()
	{ 
		long curTimeMillis = System.currentTimeMillis();
		
	        int inputBufIndex = codec.dequeueInputBuffer(0);
	        // A negative index means no free input slot; feeding is skipped and the call goes
	        // straight to draining output.
	        if(inputBufIndex >= 0) 
	        {
	            ByteBuffer inputBuffer = inputBuffers[inputBufIndex];
	            
	            int sampleSize = extractor.readSampleData(inputBuffer, 0);
	            // A negative size means the track is exhausted; an empty buffer flagged
	            // end-of-stream tells the decoder no more input follows.
	            if (sampleSize < 0) 
	            {
	            	Logger2.info( logTag, "InputBuffer BUFFER_FLAG_END_OF_STREAM");
	                codec.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);	                
	                return 1;
	            }
	            else
	            {
	            	if(debugDump)
	            	{
	            		if(debugOutput != null)
	            		{
				    		byte[] encodedDataArray = new byte[sampleSize];
				    		inputBuffer.get(encodedDataArray);
				    		
				    		 // writing encoded data into file
				            try 
				            {
				            	debugOutput.write(encodedDataArray);
				            } 
				            catch (IOException ioe) 
				            {
				            	Logger2.error(logTag, "failed writing debug data to file");
				                throw new RuntimeException(ioe);
				            }
	            		}
	            	}
	            }
	            
	            // The sample is queued with the extractor's current sample time before advance
	            // moves on, so these two calls must stay in this order.
	            codec.queueInputBuffer(inputBufIndex, 0, sampleSize, extractor.getSampleTime(), 0);
	            extractor.advance();
	        } 
	
	        int outputBufIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
	        
	        switch (outputBufIndex) 
	        {
		        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
		        	outputBuffers = codec.getOutputBuffers();
		        	return 0;
		        	
		        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:        	
		        	MediaFormat outputformat = codec.getOutputFormat();
		        	Logger2.debug(logTag, "20160512 Time ------------ New format " + outputformat);
		        	return 0;
		        	
		        case MediaCodec.INFO_TRY_AGAIN_LATER:
		        	return 3;
		        	
		        default:
			        ByteBuffer buffer = outputBuffers[outputBufIndex];
			      
			        long curTimeMillis2 = System.currentTimeMillis();
			        Logger2.debug(logTag, "20160512test decode CurTime " + curTimeMillis2 + " diff " + (curTimeMillis2 - curTimeMillis) + " pts " + bufferInfo.presentationTimeUs + " from last diff " + (curTimeMillis2 - lastFrameTimeMillis) + " cnt " + frameCount);
			        frameCount ++;        
			        lastFrameTimeMillis = curTimeMillis2;
			        
		        	// render the decoded frame to the surface
		        	codec.releaseOutputBuffer(outputBufIndex, true);
		        	
		        	// Set after the buffer is handed back for rendering, so getTimestamp reports
		        	// the frame just sent to the surface.
		        	presentationTimeUs = bufferInfo.presentationTimeUs;
		    		if(bufferInfo.presentationTimeUs > 18000000)
		        	{
		    			break;
		        	}
		    		return 6;
	        }
	        
	        return 1;
	}
	
	/**
	 * Ignores its arguments; the decoder's size comes from the track format read in start.
	 */
	@Override
	public int configure(int width, int height, int isCrop, int cl, int cr, int ct, int cb)
	{
		return 0;
	}
}
