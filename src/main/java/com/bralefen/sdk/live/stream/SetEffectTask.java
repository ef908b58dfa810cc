/*
 * Holds a beauty effect id and level captured when it is queued, and applies them to the renderer
 * on the GL thread.
 */
package com.bralefen.sdk.live.stream;

class SetEffectTask implements Runnable {
    final LivingManager manager;

    final int effectKey;

    final float effectValue;

    SetEffectTask(LivingManager livingManager, int id, float level) {
        manager = livingManager;
        effectKey = id;
        effectValue = level;
    }

    @Override
    public void run() {
        manager.renderer.setBeautyLevel(effectKey, effectValue);
    }
}
