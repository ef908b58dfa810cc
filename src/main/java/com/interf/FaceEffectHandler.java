/*
 * Per-frame face effect hook that runs on the texture before encoding.
 */
package com.interf;

/**
 * EffectPipeline 编码前对每帧做的人脸特效处理，返回负数为失败
 */
public interface FaceEffectHandler {

    int process(int width, int height, int texture, boolean updateTex, long frameTime);
}
