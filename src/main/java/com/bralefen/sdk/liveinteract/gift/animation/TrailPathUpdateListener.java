/*
 * Moves the flower along a measured path: each integer step times lengthPerStep is a distance
 * along the path, whose point positions the flower and, shifted by the arrow margins, the arrow.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;
import android.graphics.PathMeasure;

class TrailPathUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FlowerEffect effect;

    TrailPathUpdateListener(FlowerEffect animation, float lengthPerStep, PathMeasure pathMeasure) {
        this.effect = animation;
        this.lengthPerStep = lengthPerStep;
        this.pathMeasure = pathMeasure;
    }

    final float lengthPerStep;
    final PathMeasure pathMeasure;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Step 10 with lengthPerStep 2.5 gives distance 25; getPosTan pins distances below 0 or
        // past the path length to its ends.
        float f = (Integer) animation.getAnimatedValue() * lengthPerStep;
        float[] point = new float[2];
        pathMeasure.getPosTan(f, point, null);
        float x = point[0];
        float y = point[1];
        effect.flowerImage.setX(x);
        effect.flowerImage.setY(y);
        effect.arrowImage.setX(x + effect.arrowLeftMargin);
        effect.arrowImage.setY(y + effect.arrowTopMargin);
    }
}
