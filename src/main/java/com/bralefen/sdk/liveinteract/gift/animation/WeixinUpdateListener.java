/*
 * Applies each weixin frame: index 0 is the opacity and index 1 is a uniform scale for both axes,
 * which grows from the bottom-center pivot set in attach.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class WeixinUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final XiongcheGiftAnimation owner;

    WeixinUpdateListener(XiongcheGiftAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float[] values = (float[]) animator.getAnimatedValue();
        owner.weixinImage.setAlpha(values[0]);
        owner.weixinImage.setScaleX(values[1]);
        owner.weixinImage.setScaleY(values[1]);
    }
}
