package com.tellevio.anim.frame;

import com.tellevio.info.GiftEngine;

/**
 * One frame of a gift animation as the effect pipelines draw it: the frame's image path
 * (GiftEngine.Entry).
 */
public class GiftFrame extends GiftEngine.Entry {

    public GiftFrame(String path) {
        super(path);
    }
}
