package com.bralefen.sdk.live.stream;

/**
 * Stand-in for an EGL surface on an EglCore (GL device): it records which window it is bound to
 * and the presentation time, and makes no EGL calls.
 */
public class EglSurface {

    protected EglCore eglCore;
    private Object window;
    private long presentationTime;

    protected EglSurface(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    /** Binds the surface to a Surface or SurfaceTexture. */
    public void createWindowSurface(Object surface) {
        if (window != null) {
            throw new IllegalStateException("surface already created");
        }
        window = surface;
    }

    public void makeCurrent() {
    }

    public void swapBuffers() {
    }

    public void setPresentationTime(long nsecs) {
        presentationTime = nsecs;
    }

    /** Drops the window binding so it can be created again on another core. */
    public void detach() {
        window = null;
    }

    public void release() {
        window = null;
    }
}
