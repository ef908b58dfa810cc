/*
 * A gift effect that inflates its layout into the given group, binds the title and loads the car
 * and light images by key. One play runs in order: the car decelerates in from x = titleX to the
 * centre, the light blinks, and the car leaves to -titleX. The listener shows the car and centres
 * the title at start. At the end it hides car, light and title before telling the callback.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

// the BJD car (gift 1003): the car drives across with its headlights flashing, the title shown meanwhile
public class BjdCarAnimation extends BaseGiftAnimation {
    ImageView carView;
    ImageView lightView;

    public BjdCarAnimation(float scale, int titleX, int height) {
        super(EffectGiftView.EffectType.BJD, scale, titleX, height);
    }

    @Override
    public void attach(Context context, ViewGroup viewGroup) {
        View view = View.inflate(context, R.layout.hj_ui_live_interact_bjd_anim_view, viewGroup);
        bindTitleView(view);
        carView = (ImageView) view.findViewById(R.id.bjd_car);
        lightView = (ImageView) view.findViewById(R.id.bjd_light);
        AnimImageLoader.getInstance().displayImage(carView, "live_interact_bjd_car");
        AnimImageLoader.getInstance().displayImage(lightView, "live_interact_bjd_light");
    }

    @Override
    public void play() {
        animatorSet = new AnimatorSet();
        // Stops where a 600*scale-wide car is centred in titleX; e.g. titleX 1080 and scale 1 give
        // x = 240.
        ObjectAnimator carIn = ObjectAnimator.ofFloat(carView, "x", titleX, (titleX - 600 * scale) / 2f);
        carIn.setDuration(1500);
        carIn.setInterpolator(new DecelerateInterpolator());
        // Two blinks, 0 to 1 to 0 to 1 to 0, over 1600 ms while the car stands.
        ObjectAnimator light = ObjectAnimator.ofFloat(lightView, "alpha", 0f, 1f, 0f, 1f, 0f);
        light.setDuration(1600);
        ObjectAnimator carOut = ObjectAnimator.ofFloat(carView, "x", (titleX - 600 * scale) / 2f, -titleX);
        carOut.setDuration(800);
        AnimatorSet sequence = new AnimatorSet();
        // The whole run lasts 1500 + 1600 + 800 = 3900 ms.
        sequence.playSequentially(carIn, light, carOut);
        animatorSet.play(sequence);
        animatorSet.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                carView.setVisibility(View.VISIBLE);
                if (titleView != null) {
                    // Centres the title horizontally using titleWidth from the base class.
                    titleView.setX((titleX - titleWidth) / 2f);
                    titleView.setY(titleMarginTop);
                    titleView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                carView.setVisibility(View.INVISIBLE);
                // Alpha is reset because an ended set may have stopped mid blink.
                lightView.setAlpha(0f);
                if (titleView != null) {
                    titleView.setVisibility(View.INVISIBLE);
                }
                if (callback != null) {
                    callback.onAnimFinished();
                }
            }
        });
        animatorSet.start();
    }
}
