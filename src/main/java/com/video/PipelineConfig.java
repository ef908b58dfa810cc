package com.video;

/** com.tellevio.PipelineConfig (gift animation finished) under the name EffectPipeline uses. */
public interface PipelineConfig extends com.render.PipelineConfig {
}
