/*
 * On every frame, moves the whole notice view to the animator's current integer x offset.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.ValueAnimator;

class NoticeOffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final NoticeAnimView noticeView;

    NoticeOffsetUpdateListener(NoticeAnimView noticeView) {
        this.noticeView = noticeView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();
        // The Integer is unboxed to int and then widened to the float that setX takes.
        noticeView.setX(value);
    }
}
