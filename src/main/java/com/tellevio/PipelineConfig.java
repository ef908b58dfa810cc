/*
 * Receives Pipeline's one-shot finish callback, with the manager's base path.
 */
package com.tellevio;

public interface PipelineConfig {
	public void onFinished(String basePath);
}
