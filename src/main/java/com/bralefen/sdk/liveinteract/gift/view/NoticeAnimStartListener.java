/*
 * Makes the notice view visible when its animator starts, pairing with the end listener that hides
 * it again.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class NoticeAnimStartListener extends AnimatorAdapter {
    final NoticeAnimView noticeView;

    NoticeAnimStartListener(NoticeAnimView noticeView) {
        this.noticeView = noticeView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Undoes the INVISIBLE set when an earlier animation ended.
        noticeView.setVisibility(View.VISIBLE);
    }

}
