package com.interf;

/**
 * UIPlayer 的音频采集/查询回调，与 AudioDataListener 同一类型
 */
public interface AudioListener extends AudioDataListener {
}
