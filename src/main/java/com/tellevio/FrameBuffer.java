package com.tellevio;

import android.opengl.GLES20;

/**
 * Off-screen render target: one framebuffer object with a set of 2D RGBA textures of one size;
 * bind(i) draws into texture i (ping-pong between them), unbind() returns to the screen.
 */
public class FrameBuffer {

    private int[] framebuffer = null;
    private int[] textures = null;
    private int width = 0;
    private int height = 0;

    /** count textures of width x height; 0 on success, negative on a GL error. */
    public int init(int count, int width, int height) {
        if (count <= 0 || width <= 0 || height <= 0) {
            return -1;
        }
        release();
        this.width = width;
        this.height = height;
        textures = new int[count];
        GLES20.glGenTextures(count, textures, 0);
        for (int tex : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        framebuffer = new int[1];
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        return GlUtil.checkGlError("FrameBuffer init");
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTexture(int index) {
        return textures[index];
    }

    /** Renders into texture index from now on; returns that texture's id. */
    public int bind(int index) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textures[index], 0);
        return textures[index];
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void release() {
        if (framebuffer != null) {
            GLES20.glDeleteFramebuffers(1, framebuffer, 0);
            framebuffer = null;
        }
        if (textures != null) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
            textures = null;
        }
    }
}
