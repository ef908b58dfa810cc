/*
 * Stores sticker size, position, texture and rotation through setters, in protected fields for
 * subclasses to read. draw ignores its arguments and renders nothing.
 */
package com.bralefen.sdk.live.effect;

/**
 * 在输出画面上绘制一张贴图（水印等）：记录大小、位置、纹理和旋转；GL 绘制为占位（渲染器）。
 */
public class FrameRenderer {

    protected float width;
    protected float height;
    protected float positionX;
    protected float positionY;
    /**
     * -1 until setTexture is called.
     */
    protected int textureId = -1;
    protected float rotation;

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setPosition(float x, float y) {
        this.positionX = x;
        this.positionY = y;
    }

    public void setTexture(int textureId) {
        this.textureId = textureId;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void draw(RenderParams params, float[] matrix) {
        // 渲染器占位：不做 GL 绘制
    }
}
