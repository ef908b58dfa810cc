/*
 * Pools byte arrays so callers can reuse them instead of allocating each time. acquire hands out
 * the first released chunk, growing it if it is too small, or appends a new one; release marks a
 * chunk free again by matching the exact array reference. All list access happens under the
 * instance lock. After clear the pool is gone, so acquire returns null from then on.
 */
package com.media.utils;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//cached byte buffer
public class BufferCache {
	private static final String TAG = "MTBufferCache";
	
	/**
	 * A chunk is USEING while handed out and UNUSED after release; IVALID appears only briefly
	 * inside reset, before resize sets USEING again.
	 */
	private enum State {
		IVALID,
		USEING,
		UNUSED;
	}
	
	private int maxCount = Integer.MAX_VALUE;
	private List<Chunk> chunks;
	
	public BufferCache(){
		chunks = new ArrayList<Chunk> ();
	}
	
	public byte[] acquire(int length) throws IOException {
		byte[] ret = null;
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
					// A too-small free chunk gets a fresh array of exactly length, but a larger
					// one is reused as is, so acquire(50) after a 200-byte chunk was released
					// returns a 200-byte array.
					cache.reset();
					cache.resize(length);
					Log.i(TAG, "alloc: reallc length:" + length);
				}
				cache.state = State.USEING;
				Log.i(TAG, "alloc: USE : size:" + chunks.size() + " index," + cache.index);
				break;
			}
			//if do not found, alloc new one.
			if((null == cache) && (chunks.size() <= maxCount)){
				cache = new Chunk(length);
				chunks.add(cache);
				// index is 1-based: the first chunk added gets 1, the second 2.
				cache.index = chunks.size();
				Log.i(TAG, "alloc new: index=size:" + cache.index);
			}
			if(null != cache) {
				ret = cache.getData();
			}
		}
		return ret;
	}

	public int release(byte[] buf) {
		Chunk cache;
		synchronized (this) {
			if(null == chunks)
				return 0;
			for(int i = 0; i < chunks.size(); i++){
				cache = chunks.get(i);
				// Matching is by reference, so only the array the chunk holds now is recognized;
				// an array replaced by a later resize no longer matches.
				if (buf == cache.getData()) {
					cache.state = State.UNUSED;
					break;
				}
			}
		}
		return 0;
	}
	
	public synchronized void clear(){
		for(int i = 0; i < chunks.size(); i++){
			Chunk cache = chunks.get(i);
			cache.data = null;
		}
		chunks.clear();
		// With chunks null, acquire and release return early instead of touching the list.
		chunks = null;
	}
	
	public int getMaxCount(){
		return this.maxCount;
	}
	
	private class Chunk {
		public byte[] data = null;
		public int size = 0;
		public State state = State.IVALID;
		
		public int index = 0;
	
		public Chunk(int length) {
			this.data = new byte[length];
			this.size = length;
			this.state = State.USEING;
		}

		public int resize(int length) throws IOException {
			this.data = new byte[length];
			this.size = length;
			this.state = State.USEING;
			return this.size;
		}
		
		public void reset(){
			this.data = null;
			this.size = 0;
			this.state = State.IVALID;
		}
		
		public byte[] getData(){
			return this.data;
		}
		public int getSize(){
			return this.size;
		}
		public State getState(){
			return this.state;
		}
	
	}
}
