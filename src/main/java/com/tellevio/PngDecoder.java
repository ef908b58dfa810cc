/*
 * Wraps the native pngcodec. decodeFile opens a file to get a handle, reads its size, decodes RGBA
 * pixels into a reusable direct buffer and points the image's data at it. release() closes that
 * handle, and reset() drops the codec and buffer so that init() is needed again. Because every
 * decode writes into the same buffer, a previous PngImage's data is overwritten by the next
 * decode.
 */
package com.tellevio;

import com.ralrito.log.Logger2;
import com.ralrito.core.pngcodec;

import java.nio.ByteBuffer;

public class PngDecoder {

	private static final String TAG = "PngDec";
	private pngcodec codec = null;
	/**
	 * A value of 0 means no file is currently open.
	 */
	private long handle = 0;
	private ByteBuffer buffer = null;
	/**
	 * Buffer capacity in bytes; it only grows, and reset() returns it to 0.
	 */
	private int buf_size = 0;
	
	public int init(){
		int ret = 0;
		codec = new pngcodec();	
		if (codec == null){
			ret = -1;
		}
		else{
			handle = 0;
		}
		return ret;
	}
	
	/**
	 * Returns -1 if the codec gives no handle or image is null; otherwise it returns
	 * codec.decode's result. The size is always computed with 4 channels: a 100x50 file needs
	 * 20000 bytes, and a later 80x40 file (12800 bytes) reuses that buffer. The full buf_size is
	 * passed to decode, not nSize.
	 */
	public int decodeFile(String path, PngImage image){
		int ret = -1;
		handle = codec.init(path);
		if ((handle != 0) && (image != null)) {
			image.width = codec.width(handle);
			image.height = codec.height(handle);
			image.channels = 4;
			int nSize = image.width * image.height * image.channels;
			// Grow the shared output buffer only when the image needs more room
			if (buf_size < nSize){
				buffer = null;
				buf_size = nSize;
				buffer = ByteBuffer.allocateDirect(buf_size);
				Logger2.debug(TAG, "buf_size " + buf_size + " nSize " + nSize + " new buffer ");
			}
			
			ret = codec.decode(handle, buffer, buf_size, 0);
			if (ret >= 0) {
				image.data = buffer;
			}
		}
		return ret;
	}
	
	public int release() {
		int ret = 0;
		if (handle != 0) {
			codec.release(handle);
			handle = 0;
		}
		return ret;
	}
	
	/**
	 * After this call, decodeFile cannot run until init() creates a new codec.
	 */
	public int reset() {
		int ret = 0;
		release();
		buffer = null;
		buf_size = 0;
		codec = null;
		return ret;
	}
}
