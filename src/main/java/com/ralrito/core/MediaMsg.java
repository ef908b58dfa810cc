/*
 * Declares native calls that read media file information and thumbnails by file name, or build a
 * thumbnail from two stream buffers and their sizes.
 */
package com.ralrito.core;

import java.nio.ByteBuffer;

public class MediaMsg {
    private static final String TAG = "MediaMsg";

    public native int GetOnlyThumb(String filename, String filemd5,int time,int flg,int srcFormat);
    public native String GetOnlyInfo(String filename);
    public native String GetInfoAndThumb(String filename, String filemd5, int time, int flg, int srcFormat);
    public native int GetThumbFormEs(String filemd5, int flg,int srcFormat,ByteBuffer buf,int sSize,ByteBuffer pbuf,int pSize);
}
