/*
 * Maps a numeric type to a concrete codec built with the given mode: 0 selects DecodeFormal or
 * EncodeFormal, 1 the MediaCodec-based class, and any other value returns null, so callers must
 * check.
 */
package com.hw.filter;

public class CodecFactory
{
	CodecFactory() 
	{
	}
	
	static public CodecEngine createDecoder(int type, int mode)
	{
		CodecEngine engine = null;
		
		if(type == 0)
		{
			engine = new DecodeFormal(mode);
		}
		else if(type == 1)
		{
			engine = new MediaDecoder(mode);
		}
		
		return engine;
	}
	
	static public Encoder createEncoder(int type, int mode)
	{
		Encoder engine = null;
		
		if(type == 0)
		{
			engine = new EncodeFormal(mode);
		}
		else if(type == 1)
		{
			engine = new MediaEncoder(mode);
		}
		
		return engine;
	}
}
