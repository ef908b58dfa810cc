/*
 * Each method passes its arguments straight to one inherited com.render.Pipeline method (open,
 * deadline, play, setListener, getStartY) and returns that method's result.
 */
package com.video;

/** com.tellevio.Pipeline (gift animation frames) under the names EffectPipeline uses. */
public class Pipeline extends com.render.Pipeline {

    public int applyTag(String location) {
        return open(location);
    }

    public long applyTime(long effectDuration, long maxDuration) {
        return deadline(effectDuration, maxDuration);
    }

    public int getState() {
        return play();
    }

    public int applyConfig(PipelineConfig config) {
        return setListener(config);
    }

    public double getPositionRatio() {
        return getStartY();
    }
}
