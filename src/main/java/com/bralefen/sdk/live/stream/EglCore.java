package com.bralefen.sdk.live.stream;

import android.opengl.EGLContext;

/**
 * Stand-in for the EGL display/context holder of the encoder thread (GL device): it keeps the
 * shared context and flags it was built with and makes no EGL calls.
 */
public class EglCore {

    private EGLContext sharedContext;
    private final int flags;

    public EglCore(EGLContext sharedContext, int flags) {
        this.sharedContext = sharedContext;
        this.flags = flags;
    }

    public void release() {
        sharedContext = null;
    }
}
