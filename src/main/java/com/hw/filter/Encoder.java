/*
 * Base encoder whose methods all do nothing and return 0, null or nothing; subclasses override the
 * operations they support, and any they leave alone keep these defaults.
 */
package com.hw.filter;

import android.view.Surface;

import com.interf.EncodeCallback;

import java.nio.ByteBuffer;

public class Encoder
{
	/**
	 * Package-private, so only classes in com.hw.filter can construct one directly.
	 */
	Encoder() 
	{
	}
	
	public int prepare(int mode) 
	{
		return 0;
	}
	
	public int start() 
	{
		return 0;
	}
	
	public int processInput(int data, int width, int height, int stride, int rotate)
	{
		return 0;
	}
	
	public Surface getInputSurface()
	{
		return null;
	}
	
	public void setListener(EncodeCallback listener)
	{
	}
	
	public int getWidth()
	{
		return 0;
	}
	
	public int getHeight()
	{
		return 0;
	}
	
	public int drainOutput()
	{
		return 0;
	}
	
	public ByteBuffer getHeaderBuffer()
	{
		return null;
	}
	
	public void reset() {
		
	}
	
	public int signalEndOfStream()
	{
		return 0;
	}
	
	public int release()
	{
		return 0;
	}
}
