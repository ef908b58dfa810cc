package com.interf;

import java.nio.ByteBuffer;

/**
 * 编码器交出一帧编码数据（先交 extra data：pts 0，type 1）
 */
public interface EncodeCallback {

    int readFrame(ByteBuffer buffer, int size, long pts, long dts, int type);
}
