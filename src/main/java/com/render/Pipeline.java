/*
 * Gives com.tellevio.Pipeline methods the names its callers use; each call passes its arguments to
 * one parent method and returns that result unchanged, except getFrame, which wraps what it
 * fetches.
 */
package com.render;

import com.tellevio.anim.model.GiftFrame;
import com.tellevio.info.GiftEngine;

/** com.tellevio.Pipeline (gift animation frames) under the names BaseProcEffect uses. */
public class Pipeline extends com.tellevio.Pipeline {

    public int init() {
        return create();
    }

    public int setParam(String location) {
        return open(location);
    }

    public long getValue(long effectDuration, long maxDuration) {
        return deadline(effectDuration, maxDuration);
    }

    public int configure(PipelineConfig config) {
        return setListener(config);
    }

    public int run() {
        return play();
    }

    /**
     * Looks up the entry for timestamp ts and wraps its path in a new GiftFrame; returns null when
     * there is no entry for ts.
     */
    public GiftFrame getFrame(long ts) {
        GiftEngine.Entry entry = fetchEntry(ts);
        return entry == null ? null : new GiftFrame(entry.path);
    }

    public double getOffsetRatio() {
        return getStartY();
    }

    public int getFrameWidth() {
        return getWidth();
    }

    public int getFrameHeight() {
        return getHeight();
    }

    public int getAlignMode() {
        return getInverse();
    }
}
