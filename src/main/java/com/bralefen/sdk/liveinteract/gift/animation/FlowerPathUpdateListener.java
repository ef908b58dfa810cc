/*
 * Moves flowerImage and arrowImage along the first flower curve. Each int step from pathAnim
 * becomes a distance along the measured path, and getPosTan gives the point at that distance. The
 * arrow keeps its margin offsets, so both move together. For example, lengthPerStep 0.2 and step
 * 5000 give a distance of 1000.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;
import android.graphics.PathMeasure;

class FlowerPathUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final FlowerEffect flowerEffect;
	final float lengthPerStep;
	final PathMeasure pathMeasure;
	FlowerPathUpdateListener(FlowerEffect flowerEffect, float lengthPerStep, PathMeasure pathMeasure) {
		this.flowerEffect = flowerEffect;
		this.lengthPerStep = lengthPerStep;
		this.pathMeasure = pathMeasure;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		int v = (Integer) animation.getAnimatedValue();
		float length = v * lengthPerStep;
		float[] currentPos = new float[2];
		pathMeasure.getPosTan(length, currentPos, null);
		float nx = currentPos[0];
		float ny = currentPos[1];
		flowerEffect.flowerImage.setX(nx);
		flowerEffect.flowerImage.setY(ny);

		flowerEffect.arrowImage.setX(nx + flowerEffect.arrowLeftMargin);
		flowerEffect.arrowImage.setY(ny + flowerEffect.arrowTopMargin);
	}
}
