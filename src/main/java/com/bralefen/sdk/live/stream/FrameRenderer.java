package com.bralefen.sdk.live.stream;

/**
 * effect.FrameRenderer over a TextureTarget shape, as the preview and encoder pass it to
 * WaterMarkManager and the face effects.
 */
public class FrameRenderer extends com.bralefen.sdk.live.effect.FrameRenderer {

    private final TextureTarget target;

    public FrameRenderer(TextureTarget target) {
        this.target = target;
    }
}
