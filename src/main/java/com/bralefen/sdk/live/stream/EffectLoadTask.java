/*
 * Defers an effect load so that handleLoadEffect runs on whichever thread's handler this task is
 * posted to.
 */
package com.bralefen.sdk.live.stream;

class EffectLoadTask implements Runnable {
    final RenderPipeline owner;
    final String effectPath;

    EffectLoadTask(RenderPipeline encoder, String path) {
        owner = encoder;
        effectPath = path;
    }

    @Override
    public void run() {
        owner.handleLoadEffect(effectPath);
    }
}
