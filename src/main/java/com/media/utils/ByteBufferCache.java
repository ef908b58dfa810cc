/*
 * Pools ByteBuffers in heap or direct memory, as chosen by Mode, and caps the pool at maxCount
 * entries. acquire reuses the first released chunk, reallocating it when it is smaller than
 * requested, or else appends a new one. release and markAllUnused return chunks to the pool, and
 * find maps a backing byte array back to its buffer. Every buffer is allocated in native byte
 * order at position 0; a reused buffer keeps the position and limit its last user left.
 */
package com.media.utils;

import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

//cached ByteBuffer
public class ByteBufferCache {
	private static final String TAG = "MTByteBufferCache";
	
	private enum State {
		IVALID,
		USEING,
		UNUSED;
	}
	
	public enum Mode {
		NORMAL,   //ByteBuffer.allocate(length);
		DIRECT;   //ByteBuffer.allocateDirect(length);
	}
	
	private int maxCount = Integer.MAX_VALUE;
	private Mode mode = Mode.NORMAL;
	private List<Chunk> chunks;
	
	public ByteBufferCache(Mode mode, int maxCount){
		this.setMode(mode);
		// A maxCount of zero or less keeps the default of Integer.MAX_VALUE, so the pool has no
		// effective cap.
		if(maxCount > 0){
			this.maxCount = maxCount;
		}
		chunks = new ArrayList<Chunk> ();
	}
	
	public ByteBuffer acquire(int length) throws IOException {
		ByteBuffer result = null;
		Chunk cache;
		synchronized (this) {
			if(null == chunks)
				return null;
			//find cache.
			cache = null;
			for(int i = 0; i < chunks.size(); i++){
				cache = chunks.get(i);
				if ((null == cache) || State.UNUSED != cache.getState()) {
					cache = null;
					continue;
				}
				//found a cache.
				if (cache.getSize() < length)
				{
					// Resizing replaces the buffer object, so a caller still holding the old
					// buffer no longer matches it in release or find.
					cache.reset();
					cache.resize(length);
					Log.i(TAG, "alloc: reallc length:" + length);
				}
				cache.state = State.USEING;
				Log.i(TAG, "alloc: USE : size:" + chunks.size() + " index," + cache.index);
				break;
			}
			//if do not found, alloc new one.
			if((null == cache) && (chunks.size() < maxCount)){
				// This is reached only when no chunk is free and fewer than maxCount exist. With
				// maxCount 2 and both buffers handed out, a third acquire returns null.
				cache = new Chunk(length);
				chunks.add(cache);
				cache.index = chunks.size();
				Log.i(TAG, "alloc new: index=size:" + cache.index);
			}
			if(null != cache) {
				result = cache.getBuffer();
			}
		}
		return result;
	}

	public ByteBuffer find(byte[] buf) {
		Chunk cache;
		ByteBuffer result = null;
		synchronized (this) {
			for(int i = 0; i < chunks.size(); i++){
				cache = chunks.get(i);
				if (cache.getBuffer() == null) {
					continue;
				}
				// Compares against the buffer's backing array by identity, so the caller must pass
				// the exact array obtained from that buffer.
				if (buf == cache.getBuffer().array()) {
					result = cache.getBuffer();
					break;
				}
			}
		}
		return result;
	}
	
	public int release(ByteBuffer buf) {
		Chunk cache;
		synchronized (this) {
			for(int i = 0; i < chunks.size(); i++){
				cache = chunks.get(i);
				if (buf == cache.getBuffer()) {
					cache.state = State.UNUSED;
					Log.i(TAG, "alloc: UNUSED : size:" + chunks.size() + " index," + cache.index);
					break;
				}
			}
		}
		return 0;
	}
	
	public void markAllUnused(){
		Chunk cache;
		synchronized (this) {
			for(int i = 0; i < chunks.size(); i++){
				cache = chunks.get(i);
				// Frees every chunk at once, including ones callers still hold, so later acquire
				// calls may hand those same buffers out again.
				cache.state = State.UNUSED;
			}
		}
	}
	
	public void free(){
		for(int i = 0; i < chunks.size(); i++){
			Chunk cache = chunks.get(i);
			cache.buffer = null;
		}
		chunks.clear();
		// After this, acquire returns null because chunks is null; unlike the other methods, free
		// takes no lock.
		chunks = null;
	}
	
	public Mode getMode() {
		return mode;
	}
	public void setMode(Mode mode) {
		this.mode = mode;
	}
	
	public int getMaxCount(){
		return this.maxCount;
	}
	
	private class Chunk {
		public ByteBuffer buffer = null;
		public int size = 0;
		public State state = State.IVALID;
		
		public int index = 0;
	
		public Chunk(int length) {
			// Chunk is an inner class, so it reads the outer mode at allocation time; a later
			// setMode call affects only later allocations and resizes.
			if (Mode.NORMAL == mode) {
				this.buffer = ByteBuffer.allocate(length);
			} else {
				this.buffer = ByteBuffer.allocateDirect(length);
			}
			buffer.order(ByteOrder.nativeOrder());
			buffer.position(0);
			this.size = length;
			this.state = State.USEING;
		}
	
		public int resize(int length) throws IOException {
			if (Mode.NORMAL == mode) {
				this.buffer = ByteBuffer.allocate(length);
			} else {
				this.buffer = ByteBuffer.allocateDirect(length);
			}
			buffer.order(ByteOrder.nativeOrder());
			buffer.position(0);
			this.size = length;
			this.state = State.USEING;
			return this.size;
		}
		
		public void reset(){
			this.buffer = null;
			this.size = 0;
			this.state = State.IVALID;
		}
		
		public ByteBuffer getBuffer(){
			return this.buffer;
		}
		public int getSize(){
			return this.size;
		}
		public State getState(){
			return this.state;
		}
	
	}
}
