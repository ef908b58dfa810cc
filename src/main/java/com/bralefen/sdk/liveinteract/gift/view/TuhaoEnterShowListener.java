/*
 * Brackets one entry animation. At the start it parks the view at startX, which is the screen
 * width, and shows it. At the end it marks the view idle, hides it and plays the next queued
 * entry.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class TuhaoEnterShowListener extends AnimatorAdapter {

    final TuhaoEnterView owner;

    final int startX;

    TuhaoEnterShowListener(TuhaoEnterView owner, int startX) {
        this.owner = owner;
        this.startX = startX;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.setX(startX);
        owner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.idle = true;
        owner.setVisibility(View.INVISIBLE);
        owner.playNext();
    }
}
