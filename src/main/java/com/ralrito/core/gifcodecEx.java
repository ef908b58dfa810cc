/*
 * Wraps a native encoder with init, per-frame encoding, end-of-stream and release calls.
 */
package com.ralrito.core;

import java.nio.ByteBuffer;

public class gifcodecEx {
	private final static String TAG = "gifcodec";

	public native int init(String filename,int width,int height,long bitrate,int fps);
	public native int encode(ByteBuffer buffer,int type,int w,int h,long pts,int duration);

	/**
	 * Passes a byte array rather than a ByteBuffer to the private native encodex, with the other
	 * arguments unchanged.
	 */
	public int encodeBytes(byte[] b,int type,int w ,int h ,long pts,int duration){
		return encodex(b,type,w,h,pts,duration);
	}
	private native int encodex(byte[] b,int type,int w ,int h ,long pts,int duration);
	public native int release();
	public native int  seteof(int eof,int type,long pts,int duration);
}
