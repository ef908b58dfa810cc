package com.hw.encoder;

import android.opengl.EGLContext;

/** The EGL core (com.hw.egl.EncodeParams) under the name EffectPipeline's encoders take. */
public class EncoderHandle extends com.hw.codec.EncodeParams {

    public EncoderHandle(EGLContext sharedContext, int flags) {
        super(sharedContext, flags);
    }
}
