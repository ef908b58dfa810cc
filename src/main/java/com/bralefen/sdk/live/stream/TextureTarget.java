package com.bralefen.sdk.live.stream;

/**
 * Stand-in for the vertex shape a FrameRenderer draws into (renderer): only its type is kept.
 */
public class TextureTarget {

    public enum TextureTargetType {
        RECTANGLE
    }

    private final TextureTargetType type;

    public TextureTarget(TextureTargetType type) {
        this.type = type;
    }

    public TextureTargetType getType() {
        return type;
    }
}
