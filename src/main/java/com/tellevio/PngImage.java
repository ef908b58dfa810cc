/*
 * Plain holder filled by PngDecoder.decodeFile with width, height, channel count and pixels.
 */
package com.tellevio;

import java.nio.ByteBuffer;

public class PngImage {
	public int width;
	public int height;
	public int channels;
	public ByteBuffer data;
	public void clear() {
	}
}
