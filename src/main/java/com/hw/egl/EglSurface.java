package com.hw.egl;

import android.view.Surface;

/**
 * Stand-in (GL device) for an EGL window surface over an encoder's input Surface on an
 * EncodeParams core: it records the presentation time and makes no EGL calls.
 */
public class EglSurface {

    private EncodeParams core;
    private Surface surface;
    private final boolean releaseSurface;
    private long presentationTime;

    public EglSurface(EncodeParams core, Surface surface, boolean releaseSurface) {
        this.core = core;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
    }

    public int makeCurrent() {
        return core == null ? -1 : 0;
    }

    public void setPresentationTime(long nsecs) {
        presentationTime = nsecs;
    }

    public int swapBuffers() {
        return core == null ? -1 : 0;
    }

    public void release() {
        if (surface != null && releaseSurface) {
            surface.release();
        }
        surface = null;
        core = null;
    }
}
