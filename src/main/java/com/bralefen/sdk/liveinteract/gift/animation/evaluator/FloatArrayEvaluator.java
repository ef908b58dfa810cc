/*
 * Interpolates two float arrays index by index for Android property animations, giving start +
 * (end - start) * fraction at each position.
 */
package com.bralefen.sdk.liveinteract.gift.animation.evaluator;

import android.animation.TypeEvaluator;

public class FloatArrayEvaluator implements TypeEvaluator<float[]> {

	private float[] cache;

	@Override
	public float[] evaluate(float fraction, float[] startValue, float[] endValue) {
		return interpolate(fraction, startValue, endValue);
	}

	public float[] interpolate(float fraction, float[] start, float[] end) {
		float[] value = cache;
		if (value == null) {
			value = new float[start.length];
		}
		// The loop runs over the result array, which is sized from start, so end needs at least
		// that many elements. For example, fraction 0.5 with start {0, 10} and end {4, 20} gives
		// {2, 15}.
		for (int i = 0; i < value.length; i++) {
			value[i] = start[i] + (end[i] - start[i]) * fraction;
		}
		return value;
	}
}
