package com.hw.codec;

import android.opengl.EGLContext;

/** The EGL core (com.hw.egl.EncodeParams) under the name BaseProcEffect's encoder takes. */
public class EncodeParams extends com.hw.egl.EncodeParams {

    public EncodeParams(EGLContext sharedContext, int flags) {
        super(sharedContext, flags);
    }
}
