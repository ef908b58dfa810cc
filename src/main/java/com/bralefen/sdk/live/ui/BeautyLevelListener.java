/*
 * Forwards the four level callbacks from the beauty dialog to the owning fragment's live
 * controller, mapping callback 0 to 3 onto effect index 0 to 3 and passing each level through
 * unchanged.
 */
package com.bralefen.sdk.live.ui;

import com.bralefen.sdk.live.ui.fair.BeautyCallback;

class BeautyLevelListener implements BeautyCallback {

    /**
     * Read on every callback, so the controller most recently set through setLiveController is the
     * one that receives the level.
     */
    final InteractFragment owner;

    BeautyLevelListener(InteractFragment interactFragment) {
        owner = interactFragment;
    }

    @Override
    public void onLevel0Changed(float level) {
        owner.liveController.setEffectLevel(0, level);
    }

    @Override
    public void onLevel1Changed(float level) {
        owner.liveController.setEffectLevel(1, level);
    }

    @Override
    public void onLevel2Changed(float level) {
        owner.liveController.setEffectLevel(2, level);
    }

    @Override
    public void onLevel3Changed(float level) {
        owner.liveController.setEffectLevel(3, level);
    }
}
