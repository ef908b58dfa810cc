package com.render;

/** com.tellevio.PipelineConfig (gift animation finished) under the name BaseProcEffect uses. */
public interface PipelineConfig extends com.tellevio.PipelineConfig {
}
