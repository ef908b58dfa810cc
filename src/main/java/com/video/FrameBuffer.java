package com.video;

/** com.tellevio.FrameBuffer under the name EffectPipeline uses. */
public class FrameBuffer extends com.tellevio.FrameBuffer {
}
