/*
 * Fixes the texture type once at construction; there is no setter, so another type needs a new
 * instance.
 */
package com.bralefen.sdk.live.effect;

/**
 * 纹理绘制参数：纹理类型（2D 或相机 OES）。GL 程序本身不在此实现（渲染占位）。
 */
public class RenderParams {

    public enum TextureType {
        TEXTURE_2D, TEXTURE_EXT
    }

    private final TextureType textureType;

    public RenderParams(TextureType textureType) {
        this.textureType = textureType;
    }

    public TextureType getTextureType() {
        return textureType;
    }
}
