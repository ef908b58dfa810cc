/*
 * Forwards each native listener call to its EngineEx, mapping createCodec to createCodecIfIdle so
 * a codec is built only when none exists and a surface is set.
 */
package com.ralrito.core;

class EngineListenerAdapter implements EngineEx.EngineListener
{
	final EngineEx engine;

	EngineListenerAdapter(EngineEx engineEx){
		engine = engineEx;
	}
	
	@Override
	public int flush() {
		 return engine.flush();
	}

	@Override
	public int processFrame(int mediatime,int flags) {
		return engine.processFrame(mediatime,flags);
	}

	@Override
	public int createCodec(int typ, int width, int height, int extrasize, int spssize, int ppssize) {
		return engine.createCodecIfIdle(typ, width, height, extrasize, spssize, ppssize);
	}
	
	@Override
	public int stop() {
		// Reports 0 whatever releaseCodec returned.
		engine.stop();
		return 0;
	}
	
	@Override
	public int releaseOutputBuffer(int dx){
		return engine.releaseOutputBuffer(dx);
	}
}
