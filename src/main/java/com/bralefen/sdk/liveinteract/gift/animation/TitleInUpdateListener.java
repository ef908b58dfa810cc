/*
 * Places the title at each frame's x during the slide-in and reapplies the fixed top offset, so
 * the title moves only horizontally. Skipped when no title view was bound.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class TitleInUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final XiongcheGiftAnimation owner;

    TitleInUpdateListener(XiongcheGiftAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float titlePosX = (Float) animator.getAnimatedValue();
        if (owner.titleView != null) {
            owner.titleView.setX(titlePosX);
            owner.titleView.setY(owner.titleMarginTop);
        }
    }
}
