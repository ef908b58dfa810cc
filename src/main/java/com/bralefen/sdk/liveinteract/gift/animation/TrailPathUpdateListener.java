package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;
import android.graphics.PathMeasure;

class TrailPathUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FlowerEffect effect;

    TrailPathUpdateListener(FlowerEffect animation, float scale, PathMeasure pathLen) {
        this.effect = animation;
        this.pathScale = scale;
        this.pathLen = pathLen;
    }

    final float pathScale;
    final PathMeasure pathLen;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float f = (Integer) animation.getAnimatedValue() * pathScale;
        float[] point = new float[2];
        pathLen.getPosTan(f, point, null);
        float x = point[0];
        float y = point[1];
        effect.flowerImage.setX(x);
        effect.flowerImage.setY(y);
        effect.arrowImage.setX(x + effect.arrowLeftMargin);
        effect.arrowImage.setY(y + effect.arrowTopMargin);
    }
}
