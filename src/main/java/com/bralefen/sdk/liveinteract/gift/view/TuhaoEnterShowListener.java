package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class TuhaoEnterShowListener extends AnimatorAdapter {

    final TuhaoEnterView owner;

    final int targetX;

    TuhaoEnterShowListener(TuhaoEnterView owner, int targetX) {
        this.owner = owner;
        this.targetX = targetX;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.setX(targetX);
        owner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.idle = true;
        owner.setVisibility(View.INVISIBLE);
        owner.playNext();
    }
}
