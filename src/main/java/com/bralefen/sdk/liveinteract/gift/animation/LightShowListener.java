/*
 * Makes the light image visible as each fade animator starts. It stays visible between fades, and
 * only the alpha updates dim it until the set's reset hides it.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class LightShowListener extends AnimatorAdapter {
    final XiongcheGiftAnimation owner;

    LightShowListener(XiongcheGiftAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        owner.lightImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }
}
