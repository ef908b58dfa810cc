/*
 * Decodes PNG files natively: init returns a long handle that decode, width, height and release
 * take as their first argument.
 */
package com.ralrito.core;

import java.nio.ByteBuffer;

public class pngcodec {
    private final static String TAG = "pngcodec";

    public native long init(String filename);
    public native int decode(long pngHd,ByteBuffer buf,int w,int h);
    public native int release(long pngHd);
    public native int width(long pngHd);
    public native int height(long pngHd);
}
