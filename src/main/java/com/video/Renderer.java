package com.video;

/** The layer renderer under the names EffectPipeline uses (setPosition is setOverlayRect). */
public class Renderer extends com.render.Renderer {

    public void setPosition(int x, int y, int width, int height, int targetWidth, int targetHeight) {
        setOverlayRect(x, y, width, height, targetWidth, targetHeight);
    }
}
