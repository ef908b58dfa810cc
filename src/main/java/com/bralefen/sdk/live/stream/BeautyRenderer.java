package com.bralefen.sdk.live.stream;

import java.nio.FloatBuffer;

/**
 * Stand-in for the beauty (smooth/whiten/slim/enlarge) GL filter (renderer): it keeps the levels
 * and draws nothing. The two static helpers work on face landmarks flattened as x0,y0,x1,y1...
 */
public class BeautyRenderer {

    private float smoothLevel;
    private float whitenLevel;
    private float slimLevel;
    private float eyeLevel;

    public void setSmoothLevel(float level) {
        smoothLevel = level;
    }

    public void setWhitenLevel(float level) {
        whitenLevel = level;
    }

    public void setSlimLevel(float level) {
        slimLevel = level;
    }

    public void setEyeLevel(float level) {
        eyeLevel = level;
    }

    public void setEnlargeLevel(float level) {
        eyeLevel = level;
    }

    /** Encoder pass: camera texture into the output texture. */
    public void render(int textureId, int width, int height, int outWidth, int outHeight,
                       int programTexture, int outTexture, int mode, float[] landmarks,
                       float[] transform, float scale) {
    }

    /** Preview pass: camera texture onto the surface. */
    public void draw(int textureId, int width, int height, int surfaceWidth, int surfaceHeight,
                     FloatBuffer vertexArray, FloatBuffer texCoordArray, int mode, float[] landmarks,
                     float[] texMatrix, float scale) {
    }

    /** Face width (horizontal extent of the landmarks) as a share of the frame width; 0 without points. */
    public static float computeFaceScale(float[] landmarks, int frameWidth) {
        if (landmarks == null || landmarks.length < 2 || frameWidth <= 0) {
            return 0f;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < landmarks.length; i += 2) {
            min = Math.min(min, landmarks[i]);
            max = Math.max(max, landmarks[i]);
        }
        return (max - min) / frameWidth;
    }

    public void release() {
    }
}
