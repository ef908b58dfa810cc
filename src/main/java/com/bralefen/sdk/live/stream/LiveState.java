package com.bralefen.sdk.live.stream;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the full-frame drawer of the camera texture (renderer): it holds the
 * RenderParams and the full-screen quad, hands out texture ids and draws nothing. STOPPED is the
 * state LivingManager.stopRecording sets.
 */
public class LiveState {

    public static final int STOPPED = 0;

    private static final AtomicInteger nextTexture = new AtomicInteger(1);

    private RenderParams renderParams;
    private final Shape shape = new Shape();

    public LiveState(RenderParams renderParams) {
        this.renderParams = renderParams;
    }

    public RenderParams getRenderParams() {
        return renderParams;
    }

    /** Replaces the params; the old ones are released. */
    public void setRenderParams(RenderParams params) {
        renderParams.release();
        renderParams = params;
    }

    public Shape getDrawable() {
        return shape;
    }

    public int createTexture() {
        return nextTexture.getAndIncrement();
    }

    public void drawFrame(int textureId, float[] texMatrix, boolean mirrored) {
    }

    public void release(boolean doEglCleanup) {
        if (renderParams != null) {
            renderParams.release();
            renderParams = null;
        }
    }

    /** The full-screen quad: two triangles as a strip, with texture coordinates. */
    public static class Shape {
        private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
        private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

        private final FloatBuffer vertexArray = toBuffer(VERTICES);
        private final FloatBuffer texCoordArray = toBuffer(TEX_COORDS);

        public FloatBuffer getVertexArray() {
            return vertexArray;
        }

        public FloatBuffer getTexCoordArray() {
            return texCoordArray;
        }

        private static FloatBuffer toBuffer(float[] values) {
            FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            fb.put(values).position(0);
            return fb;
        }
    }
}
