package com.bralefen.sdk.live.stream;

/**
 * The encoder/preview side of effect.RenderParams (WaterMarkManager draws with the same object):
 * texture type plus the texture size and ids. GL programs are not built (renderer stand-in), so
 * the ids stay 0.
 */
public class RenderParams extends com.bralefen.sdk.live.effect.RenderParams {

    private int texWidth;
    private int texHeight;
    private int textureId;
    private int texture;
    private int mirroredTexture;

    public RenderParams(TextureType textureType) {
        super(textureType);
    }

    public void setTexSize(int width, int height) {
        texWidth = width;
        texHeight = height;
    }

    public int getTextureId() {
        return textureId;
    }

    public int getTexture() {
        return texture;
    }

    public int getMirroredTexture() {
        return mirroredTexture;
    }

    public void release() {
        textureId = texture = mirroredTexture = 0;
    }
}
