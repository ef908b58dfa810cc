package com.qihoo.sdk.report.support;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A <code>BufferedRandomAccessFile</code> is like a {@link RandomAccessFile},
 * but it uses a private buffer so that most operations do not require a disk
 * access.
 * <p>
 * Note: The operations on this class are unmonitored. Also, the correct
 * functioning of the <code>RandomAccessFile</code> methods that are not
 * overridden here relies on the implementation of those methods in the
 * superclass.
 */

public class BufferedRandomAccessFile extends RandomAccessFile {

	/**
	 * The internal buffer array where the data is stored.
	 */
	private byte buffer[];

	/**
	 * The number of valid bytes in the buffer. This value is always in the
	 * range <tt>0</tt> through <tt>buffer.length</tt>; elements
	 * <tt>buffer[0]</tt> through <tt>buffer[count-1]</tt> contain valid
	 * byte data.
	 */
	private int bufferLength;

	/**
	 * The current position in the buffer. This is the index of the next
	 * character to be read from the <code>buf</code> array.
	 * <p>
	 * This value is always in the range <code>0</code> through
	 * <code>buffer.length</code>; elements <code>buf[pos]</code> through
	 * <code>buf[count-1]</code> contain buffered input data obtained from the
	 * underlying  stream that has not been read.
	 */
	private int bufferPos;

	/**
	 * The offset of the file corresponding to buf[0].
	 */
	private long fileOffset;

	private final int bufferSize;

	public BufferedRandomAccessFile(String name, String mode, int size)
			throws IOException {
		super(name, mode);
		reset();
		bufferSize = size;
		buffer = new byte[size];
	}

	public BufferedRandomAccessFile(String name, String mode) throws IOException {
		this(name, mode, 512);
	}

	public long getFilePointer() throws IOException {
		long l = fileOffset;
		return (l - bufferLength) + bufferPos;
	}

	public final int read() throws IOException {
		if (bufferPos >= bufferLength) {
			if(fill() < 0)
				return -1;
		}
		if (bufferLength == 0)
			return -1;
		else
			return buffer[bufferPos++] & 0xff;
	}

	public void seek(long pos) throws IOException {
		super.seek(pos);
		reset();
	}

	public int read(byte b[], int off, int len) throws IOException {
		seek(getFilePointer());
		return super.read(b, off, len);
	}

	public int read(byte b[]) throws IOException {
		return read(b, 0, b.length);
	}

	private int fill() throws IOException {
		int len = super.read(buffer, 0, bufferSize);
		if(len >= 0){
			fileOffset += len;
			bufferLength = len;
			bufferPos = 0;
		}
		return len;
	}

	private void reset() throws IOException {
		bufferLength = 0;
		bufferPos = 0;
		fileOffset = super.getFilePointer();
	}
}
