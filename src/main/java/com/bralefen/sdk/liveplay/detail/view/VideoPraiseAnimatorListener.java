/*
 * Animator listener for the praise pop: the icon is shown when a run starts and hidden when it
 * ends, after which the scale is snapped back to 1.0.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.animation.Animator;
import android.view.View;

class VideoPraiseAnimatorListener implements Animator.AnimatorListener {

    final DetailVideoHeader header;

    VideoPraiseAnimatorListener(DetailVideoHeader header) {
        this.header = header;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        header.praiseAnimView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        header.praiseAnimView.setVisibility(View.GONE);
        // Reset the scale instantly so the next animation starts from normal size
        if (header.praiseAnimView.getScaleX() == 1.3f) {
            header.praiseAnimator.setDuration(0);
            header.praiseAnimator.scaleX(1.0f);
            header.praiseAnimator.scaleY(1.0f);
            header.praiseAnimator.start();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
