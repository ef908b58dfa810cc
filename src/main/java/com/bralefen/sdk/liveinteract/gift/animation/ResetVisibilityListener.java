/*
 * When the whole set ends, clears the playing flag so play can run again, and hides the light, the
 * container and both overlay images until the next play shows them.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class ResetVisibilityListener extends AnimatorAdapter {
    final XiongcheGiftAnimation owner;

    ResetVisibilityListener(XiongcheGiftAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        owner.playing = false;
        owner.lightImage.setVisibility(View.INVISIBLE);
        owner.container.setVisibility(View.INVISIBLE);
        owner.weiyanImage.setVisibility(View.INVISIBLE);
        owner.weixinImage.setVisibility(View.INVISIBLE);
    }
}
