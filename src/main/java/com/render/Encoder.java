package com.render;

import com.hw.codec.EncodeParams;
import com.interf.EncodeCallback;

/**
 * Stand-in (video encoder) for the surface encoder the effect pipeline draws into: it keeps the
 * size, the last timestamp and end of stream, and produces no output for the callback.
 */
public class Encoder {

    protected EncodeParams params;
    protected EncodeCallback callback;
    private int width;
    private int height;
    private long timestamp;
    private boolean endOfStream;

    protected int open(EncodeParams params, EncodeCallback callback, int width, int height) {
        if (params == null || width <= 0 || height <= 0) {
            return -1;
        }
        this.params = params;
        this.callback = callback;
        this.width = width;
        this.height = height;
        endOfStream = false;
        return 0;
    }

    public int start(EncodeParams params, EncodeCallback callback, int frameWidth, int frameHeight,
                     int adaptWidth, int adaptHeight, int profileIdc) {
        return open(params, callback, frameWidth, frameHeight);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Presentation time (us) for the next frame. */
    public long getTimestamp() {
        return System.nanoTime() / 1000;
    }

    public int prepareFrame() {
        return params == null ? -1 : 0;
    }

    public int encodeFrame(long ptsUs) {
        if (params == null || endOfStream) {
            return -1;
        }
        timestamp = ptsUs;
        return 0;
    }

    public void signalEndOfStream() {
        endOfStream = true;
    }

    public boolean isEndOfStream() {
        return endOfStream;
    }

    public void release() {
        params = null;
        callback = null;
    }
}
