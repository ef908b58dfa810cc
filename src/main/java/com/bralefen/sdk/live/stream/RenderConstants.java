package com.bralefen.sdk.live.stream;

/**
 * Constants shared by the encoder-side drawing: the projection GLRenderer rebuilds for the
 * preview size (same array).
 */
final class RenderConstants {

    static final float[] projectionMatrix = GLRenderer.projectionMatrix;

    private RenderConstants() {
    }
}
