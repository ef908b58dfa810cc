/*
 * Turns the face-effect dialog's outcome into a filter update on the owning fragment's live
 * controller: a cancel turns the filter off, a result turns it on with the chosen bundle as
 * material id, and both do nothing while no controller is set.
 */
package com.bralefen.sdk.live.ui;

import com.bralefen.sdk.live.ui.fair.faceu.FaceuCallback;

class FaceuEffectListener implements FaceuCallback {

    final InteractFragment owner;

    FaceuEffectListener(InteractFragment interactFragment) {
        owner = interactFragment;
    }

    @Override
    public void onCancel() {
        if (null != owner.liveController) {
            owner.liveController.updateFilter(false, "", false, null);
        }
    }

    @Override
    public void onResult(String bundle) {
        if (null != owner.liveController) {
            owner.liveController.updateFilter(true, bundle, false, null);
        }
    }
}
