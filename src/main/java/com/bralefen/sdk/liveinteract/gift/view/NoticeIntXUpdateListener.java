/*
 * On each animation frame, moves the whole notice view to the animator's current integer x
 * position.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.ValueAnimator;

class NoticeIntXUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final NoticeAnimView noticeView;

    NoticeIntXUpdateListener(NoticeAnimView noticeView) {
        this.noticeView = noticeView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Needs an int-valued animator such as ValueAnimator.ofInt, since the value is cast to
        // Integer.
        int value = (Integer) animation.getAnimatedValue();
        noticeView.setX(value);
    }
}
