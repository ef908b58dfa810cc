package com.tellevio;

/**
 * The blur pass of the fade-out overlay: BlurFilter under the name Overlay uses (init is its
 * setSize).
 */
public class FadeShader extends BlurFilter {

    public int init(int mode, int width, int height) {
        return setSize(mode, width, height);
    }
}
