/*
 * Callback through which an audio capture or query thread hands over each packet and reports
 * failures.
 */
package com.interf;

import java.nio.ByteBuffer;

/**
 * 音频采集/查询线程交出数据：onPacket 返回负数时线程停止；onError -1 打开失败，-2 读取失败
 */
public interface AudioDataListener {

    void onError(int error);

    void onPacketCopy(ByteBuffer buffer, int size);

    int onPacket(ByteBuffer buffer, int size, long timestamp, int format);
}
