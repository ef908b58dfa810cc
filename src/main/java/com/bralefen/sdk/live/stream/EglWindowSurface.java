/*
 * Binds an EGL window surface, through the EglSurface base, to either a Surface or a
 * SurfaceTexture, and can rebuild it for the same Surface on another EglCore. Only the Surface
 * form is stored, so releaseOutput and attachInput act on that Surface alone.
 */
package com.bralefen.sdk.live.stream;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * EGL window surface backed by a Surface or a SurfaceTexture.
 */
public class EglWindowSurface extends EglSurface{

    private Surface surface;
    /**
     * When true, releaseOutput also releases the Surface; otherwise the Surface is left to the
     * caller.
     */
    private boolean ownsSurface;

    /**
     * Associates an EGL surface with the native window surface.
     * <p>
     * Set releaseSurface to true if you want the Surface to be released when releaseOutput() is
     * called.
     */
    public EglWindowSurface(EglCore egl, Surface surface, boolean releaseSurface) {
        super(egl);
        createWindowSurface(surface);
        this.surface = surface;
        ownsSurface = releaseSurface;
    }

    /**
     * Associates an EGL surface with SurfaceTexture.
     */
    public EglWindowSurface(EglCore egl, SurfaceTexture surfaceTexture) {
        super(egl);
        createWindowSurface(surfaceTexture);
    }

 

    /**
     * Release the EGL surface.
     * <p>
     * The Surface is released as well if releaseSurface was true in the constructor.
     */
    public void releaseOutput() {
        // The EGL surface goes first, then the Surface, which is cleared either way. A later
        // attachInput will therefore throw.
        release();

        if (surface != null) {
            if (ownsSurface) {
                surface.release();
            }
            surface = null;
        }
    }
    
    /**
     * Recreates the EGL surface for the same Surface with another EglCore.
     */
	public void attachInput(EglCore egl) {
    	// attachInput needs the stored Surface, so an object built from a SurfaceTexture, or
    	// already released, throws here.
    	if(surface == null){
	   		throw new RuntimeException("not yet implemented for SurfaceTexture");
	   	}
	   	// eglCore is replaced before createWindowSurface, so the new window surface is made on the
	   	// given core.
	   	this.eglCore = egl;
	   	createWindowSurface(surface);
	   }
	
}
