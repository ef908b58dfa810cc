/*
 * When a notice animation ends, marks the notice view idle, hides it and asks it to show the next
 * notice.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

/**
 * 动画结束后隐藏，显示下一个通知
 */
class NoticeAnimEndListener extends AnimatorAdapter {
    final NoticeAnimView noticeView;

    NoticeAnimEndListener(NoticeAnimView noticeView) {
        this.noticeView = noticeView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        noticeView.idle = true;
        // INVISIBLE rather than GONE keeps the view's place in the layout.
        noticeView.setVisibility(View.INVISIBLE);
        noticeView.showNext();
    }
}
