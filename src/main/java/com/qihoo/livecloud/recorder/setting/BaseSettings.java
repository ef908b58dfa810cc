package com.qihoo.livecloud.recorder.setting;

/**
 * 推流设置（PublishSettings、MediaSettings）的共同类型
 */
public interface BaseSettings {
}
