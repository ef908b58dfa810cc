/*
 * On each animation frame, moves the notice view's gift text horizontally to the animator's
 * current float value.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.ValueAnimator;

class NoticeFloatXUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final NoticeAnimView noticeView;

    NoticeFloatXUpdateListener(NoticeAnimView noticeView) {
        this.noticeView = noticeView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce float values, such as one built with ValueAnimator.ofFloat.
        float value = (float) animation.getAnimatedValue();
        noticeView.giftText.setX(value);
    }
}
