package com.tellevio.anim.model;

/**
 * The gift animation frame under the name BaseProcEffect uses; it is anim.frame.GiftFrame.
 */
public class GiftFrame extends com.tellevio.anim.frame.GiftFrame {

    public GiftFrame(String path) {
        super(path);
    }
}
