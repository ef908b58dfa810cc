/*
 * Shows the praise overlay while its animation runs and hides it at the end, then snaps the scale
 * back to 1.0 for the next play.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.animation.Animator;
import android.view.View;

class PraiseAnimatorListener implements Animator.AnimatorListener{

    final PictureHeaderView owner;

    PraiseAnimatorListener(PictureHeaderView owner){
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.praiseAnim.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.praiseAnim.setVisibility(View.GONE);
        // The zero-duration reset reports to this same listener; when it ends the scale is 1.0, so
        // the reset runs only once.
        if(owner.praiseAnim.getScaleX() == 1.3f){
            owner.praiseAnimator.setDuration(0l);
            owner.praiseAnimator.scaleX(1.0f);
            owner.praiseAnimator.scaleY(1.0f);
            owner.praiseAnimator.start();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
