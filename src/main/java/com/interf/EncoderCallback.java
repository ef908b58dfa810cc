package com.interf;

/**
 * EffectPipeline 的编码输出，与 EncodeCallback 同一类型
 */
public interface EncoderCallback extends EncodeCallback {
}
