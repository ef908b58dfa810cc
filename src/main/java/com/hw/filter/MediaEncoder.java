/*
 * Encodes frames drawn onto an input Surface into H.264 and appends the raw stream to a fixed file
 * on external storage. start builds a 1280x720 AVC format, configures a MediaCodec encoder for
 * surface input and creates that surface. Callers draw into getInputSurface, call drainOutput
 * repeatedly to pull encoded buffers, then call signalEndOfStream and drainOutput until it returns
 * 1, and finally release. The output stream is static, so all instances append to one file that is
 * opened on first use.
 */
package com.hw.filter;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;

import com.interf.EncodeCallback;
import com.ralrito.log.Logger2;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class MediaEncoder extends Encoder
{ 
	private static final String logTag = "EncodeProc";
	
	/**
	 * Shared by every instance and opened lazily by drainOutput on the first output it handles.
	 */
	private static FileOutputStream outputStream = null;
	private static String outputPath =  Environment.getExternalStorageDirectory() + "/avc.264";
	private Surface inputSurface = null;
	
	/**
	 * Fixed encode settings: width and height are what getWidth and getHeight report, and the
	 * I-frame interval asks for a key frame every 2 seconds, about 60 frames at 30 fps.
	 */
	private int width = 1280;
	private int height = 720;
	
	private int bitrate = 2000000; // 2 Mbps
	private int frameRate = 30;
	private int iFrameInterval = 2;
	
	private MediaCodec codec;
	private MediaCodec.BufferInfo bufferInfo;
	private MediaFormat outputFormat;
	private int frameCount = 0;
	private long lastTimeMillis = 0;
	private int mode = 0;
	
	public MediaEncoder(int mode)
	{
		this.mode = mode;
	}
	
	@Override
	public int start()
	{
		// A local format is built here; the outputFormat field is filled only later, from the
		// codec, in drainOutput.
		MediaFormat outputFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);	
		if (outputFormat == null)
		{
			return -1;
		}
		
		// COLOR_FormatSurface tells the encoder its input arrives through a Surface rather than
		// input byte buffers, which is why processInput does nothing here.
		outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
		outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
		outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
		
		Logger2.info(logTag, "format: " + outputFormat);

		try
		{
			bufferInfo = new MediaCodec.BufferInfo();
			if (bufferInfo == null)
			{
				return -1;
			}
			
			codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
			if (codec == null)
			{
				return -1;
			}
			
			codec.configure(outputFormat, null/*surface*/, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			// MediaCodec requires createInputSurface after configure and before start; calling it
			// in another state throws IllegalStateException, which is caught below and turned into
			// -1.
			inputSurface = codec.createInputSurface();
			if (inputSurface == null)
			{
				return -1;
			}
			codec.start();
			
			return 0;
		} 
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return -1;
	}

	@Override
	public Surface getInputSurface()
	{
		return inputSurface;
	}
	
	/**
	 * Copies all of sps's backing array, then all of pps's, into inputBuffer and rewinds its
	 * position to 0 so the caller reads the joined header from the start; always returns 0.
	 * Example: a 20-byte sps and an 8-byte pps fill a 28-byte buffer.
	 */
	private int copyConfig(ByteBuffer sps, ByteBuffer pps, ByteBuffer inputBuffer)
	{
    	inputBuffer.put(sps.array());
    	inputBuffer.put(pps.array());
    	
    	((Buffer) inputBuffer).position(0);
    		
    	return 0;
	}
	
	@Override
	public int signalEndOfStream()
	{
		// With surface input, end of input is signalled on the codec itself; drainOutput later
		// sees the end-of-stream flag on an output buffer and returns 1.
		if(codec != null)
		{
			codec.signalEndOfInputStream();
		}
		
		return 0;
	}
	
	/**
	 * Drains every output buffer currently ready without blocking: returns 3 as soon as none is
	 * available and 1 only after a buffer carrying the end-of-stream flag, and throws
	 * RuntimeException when a write fails. Buffer-changed and unknown negative statuses are
	 * handled and the loop continues.
	 */
	@Override
	public int drainOutput()
	{
		long curTimeMillis = System.currentTimeMillis();
		
		ByteBuffer[] encoderOutputBuffers = codec.getOutputBuffers();
		
		while (true) 
		{
            int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, 0);
            
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) 
            {
                // no output available yet
                return 3;
            } 
            else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) 
            {
                // not expected for an encoder
                encoderOutputBuffers = codec.getOutputBuffers();
            } 
            else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) 
            {
                // should happen before receiving buffers, and should only happen once
                outputFormat = codec.getOutputFormat();
                // Opened here so the header is written before any frame data; if opening fails,
                // opening is tried again when a frame arrives and the header is written then.
                if(outputStream == null)
                {
					try 
					{
						outputStream = new FileOutputStream(outputPath);
					} 
					catch (FileNotFoundException e) 
					{
						e.printStackTrace();
					}
                }
                
                if(outputStream != null)
                {
		        	ByteBuffer sps = outputFormat.getByteBuffer("csd-0");    // sps
		            ByteBuffer pps = outputFormat.getByteBuffer("csd-1");    // pps

		        	if((sps != null) && (pps != null))
		        	{
	    				// Sized to the sum of both capacities, the header is joined in one buffer,
	    				// then copied to a byte array of the same size and written, so the file
	    				// starts with csd-0 followed by csd-1.
	    				ByteBuffer outData = ByteBuffer.allocateDirect(sps.capacity() + pps.capacity());
	    				if(outData == null)
	    				{
	    					return -1;
	    				}
	    				
	                	if(copyConfig(sps, pps, outData) < 0)
	                	{
	                		return -1;
	                	}
	                	
			    		if(outData != null)
			    		{
				    		byte[] configDataArray0 = new byte[outData.capacity()];
				    		outData.get(configDataArray0);
				    		
				    		 // writing encoded data into file
				            try 
				            {
				            	outputStream.write(configDataArray0);
				            } 
				            catch (IOException ioe) 
				            {
				            	Logger2.error(logTag, "failed writing debug data to file");
				                throw new RuntimeException(ioe);
				            }
			    		}
		        	} 
                }

				Log.d(logTag, "encoder output format changed: " + outputFormat);
            } 
            else if (encoderStatus < 0) 
            {
            	Log.w(logTag, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                // let's ignore it
            } 
            else 
            {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) 
                {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) 
                {
                    // The codec config data was already written out when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                	Logger2.info(logTag, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    // Zeroing size makes the write below skip this buffer while it is still
                    // returned to the codec.
                    bufferInfo.size = 0;
                }
                
                if (bufferInfo.size != 0) 
                {
                    // Position and limit are narrowed to offset through offset+size so get copies
                    // only the valid bytes; for example, offset 0 and size 4096 copies exactly
                    // 4096 bytes.
                    encodedData.position(bufferInfo.offset);
                    encodedData.limit(bufferInfo.offset + bufferInfo.size);
                    
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) 
                    {
                        Logger2.debug(logTag, "20160512test key frame");
                    }
                    
                    try
                    {
                    	if(outputStream == null)
                    	{
							outputStream = new FileOutputStream(outputPath);
							if(outputFormat != null)
							{
								ByteBuffer sps = outputFormat.getByteBuffer("csd-0");    // sps
								ByteBuffer pps = outputFormat.getByteBuffer("csd-1");    // pps
								if((sps != null) && (pps != null))
								{
									outputStream.write(sps.array());
									outputStream.write(pps.array());
								}
							}
                    	}
                    	
	                    if(outputStream != null)
	                    {
				    		byte[] configDataArray0 = new byte[bufferInfo.size];
				    		encodedData.get(configDataArray0);
				    
				    		 // writing encoded data into file
				            try 
				            {
				            	outputStream.write(configDataArray0);
				            } 
				            catch (IOException ioe) 
				            {
				                throw new RuntimeException(ioe);
				            }
	                    }
                    }
					catch (IOException e)
					{
		                throw new RuntimeException(e);
					}
                    
					long curTimeMillis2 = System.currentTimeMillis();
                    Logger2.debug(logTag, "20160512test enc CurTime " + curTimeMillis2 + " size " + bufferInfo.size + " bytes to muxer, ts= " + bufferInfo.presentationTimeUs + " from last diff " + (curTimeMillis2 - lastTimeMillis) + " enctime " + (curTimeMillis2 - curTimeMillis) + " cnt " + frameCount);  
                    frameCount ++;            
					lastTimeMillis = curTimeMillis2;
                }
                
                // Render is false because encoder output is not displayed; every buffer, written
                // or not, must be returned here or the codec runs out of output slots.
                codec.releaseOutputBuffer(encoderStatus, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) 
                {
                    Logger2.error(logTag, "reached end of stream unexpectedly");
                    break;      // out of while
                }
            }
        }
		
		return 1;
	}
	
	/**
	 * Stops, then releases the codec in separate try blocks, then frees the input surface; the
	 * surface is released only when a codec existed, and a call after codec is null does nothing.
	 */
	@Override
	public int release()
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
			
			if(inputSurface != null)
			{
				inputSurface.release();
				inputSurface = null;
			}
		}

		Logger2.debug( logTag, "20150716 CodecEngineDetroy end");
		
		return 0;
	}
	
	@Override
	public int getWidth()
	{
		return width;
	}
	
	@Override
	public int getHeight()
	{
		return height;
	}
	
	/**
	 * prepare, processInput, setListener, reset and getHeaderBuffer keep the base class's
	 * do-nothing behaviour, since frames arrive through the surface instead.
	 */
	@Override
	public int prepare(int mode)
	{
		return 0;
	}
	
	@Override
	public int processInput(int data, int width, int height, int stride, int rotate)
	{
		return 0;
	}
	
	@Override
	public void setListener(EncodeCallback listener)
	{
	}
	
	@Override
	public void reset()
	{
	}
	
	@Override
	public ByteBuffer getHeaderBuffer()
	{
		return null;
	}
}
