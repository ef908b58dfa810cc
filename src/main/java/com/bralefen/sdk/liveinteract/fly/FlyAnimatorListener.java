package com.bralefen.sdk.liveinteract.fly;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

// the banner starts visible at the right edge; once it has left on the left it reports itself finished
class FlyAnimatorListener extends AnimatorAdapter {

    final FlyItemView itemView;

    FlyAnimatorListener(FlyItemView view) {
        itemView = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        itemView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        LogUtils.d("FlyItem", "animation finished");
        itemView.setVisibility(View.INVISIBLE);
        itemView.animPassed = false;
        if (itemView.flyListener != null) {
            itemView.flyListener.onItemFinished(itemView);
        }
    }
}
