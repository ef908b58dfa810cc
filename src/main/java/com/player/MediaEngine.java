/*
 * Base engine whose status, surface and size methods all return 0 unless a subclass overrides
 * them.
 */
package com.player;

import android.view.Surface;

/**
 * 核心层基类
 */
public class MediaEngine {

	public int getStatus() {
		return 0;
	}

	public int setSurface(Surface surface) {
		return 0;
	}

	public int getWidth() {
		return 0;
	}

	public int getHeight(){
		return 0;
	}
}
