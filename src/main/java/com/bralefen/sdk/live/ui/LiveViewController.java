/*
 * Declares the controls a live screen offers: camera facing and switching, flash, mirroring, mute,
 * ending the live, filter selection and per-id effect level.
 */
package com.bralefen.sdk.live.ui;

interface LiveViewController {
    boolean hasFrontCamera();
    boolean toggleFlash();
    boolean isFlashOn();
    void setMirror(boolean mirror);
    boolean isFrontCamera();
    boolean toggleMute();
    void switchCamera();
    void endLive();
    void updateFilter(boolean useFilter, String materialId,
                              boolean mirrored,String data);

    void setEffectLevel(int id, float level);
}
