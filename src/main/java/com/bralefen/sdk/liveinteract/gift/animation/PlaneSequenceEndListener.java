/*
 * Runs when the whole plane sequence ends, resetting for another play: paused is cleared, both
 * plane images hidden, and the optional finish callback notified.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class PlaneSequenceEndListener extends AnimatorAdapter {
    final PlaneGiftAnimation plane;

    PlaneSequenceEndListener(PlaneGiftAnimation animation) {
        this.plane = animation;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // play returns early while this is true.
        plane.paused = false;
        plane.planeView1.setVisibility(View.INVISIBLE);
        plane.planeView2.setVisibility(View.INVISIBLE);
        if (plane.callback != null) {
            plane.callback.onFinished();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }
}
