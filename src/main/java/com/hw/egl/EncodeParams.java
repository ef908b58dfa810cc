package com.hw.egl;

import android.opengl.EGLContext;

/**
 * Stand-in (GL device) for the EGL core the encoders and the transcoder draw with: it keeps the
 * shared context and flags and makes no EGL calls.
 */
public class EncodeParams {

    private EGLContext sharedContext;
    private final int flags;

    public EncodeParams(EGLContext sharedContext, int flags) {
        this.sharedContext = sharedContext;
        this.flags = flags;
    }

    public void release() {
        sharedContext = null;
    }
}
