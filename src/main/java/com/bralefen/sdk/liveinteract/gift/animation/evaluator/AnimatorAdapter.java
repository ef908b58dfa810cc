package com.bralefen.sdk.liveinteract.gift.animation.evaluator;

import android.animation.AnimatorListenerAdapter;

/** An animator listener whose callbacks all do nothing; subclasses override the ones they need. */
public abstract class AnimatorAdapter extends AnimatorListenerAdapter {
}
