/*
 * A gift effect that plays three parts at once. The title slides in for 200 ms. The car sequence
 * grows the car from 0.2 to full size while moving to the centre, steps through ten sound frames,
 * then grows to 1.4 while leaving left. The title slides out after 3900 ms. Per-frame work is done
 * by separate listener classes given this animation, and a final adapter reports the end.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.liveinteract.gift.animation.evaluator.FloatArrayEvaluator;

// the sports car (gift 332): the car drives in growing, shakes with its engine sound frames, and the title slides through
public class CarAnimation extends BaseGiftAnimation {
    ImageView carInView;
    ImageView shakeView;

    public CarAnimation(float scale, int titleX, int height) {
        super(EffectGiftView.EffectType.CAR, scale, titleX, height);
    }

    @Override
    public void attach(Context context, ViewGroup viewGroup) {
        View view = View.inflate(context, R.layout.hj_ui_live_interact_car_anim_view, viewGroup);
        bindTitleView(view);
        carInView = (ImageView) view.findViewById(R.id.car_in_view);
        shakeView = (ImageView) view.findViewById(R.id.car_shake_view);
        AnimImageLoader.getInstance().displayImage(carInView, "live_interact_car_in");
        AnimImageLoader.getInstance().displayImage(shakeView, "live_interact_car_1");
        // Fixed size of 600x360 times scale, which the centre targets in play assume.
        setViewSize(carInView, (int) (600 * scale), (int) (360 * scale));
        // Pivot at the top-left, so scaling grows the car from its x,y corner rather than its
        // middle.
        carInView.setPivotX(0);
        carInView.setPivotY(0);
    }

    @Override
    public void play() {
        animatorSet = new AnimatorSet();

        ValueAnimator titleIn = ValueAnimator.ofFloat(titleX, (titleX - titleWidth) / 2f);
        titleIn.setDuration(200);
        titleIn.addUpdateListener(new CarMoveUpdateListener(this));
        titleIn.addListener(new CarShowOnStartListener(this));

        // each keyframe: scale, x, y
        float[] from = new float[]{0.2f, titleX, height / 4f};
        // The end point centres the full-size car; with titleX 1080, height 1920 and scale 1 it is
        // x = 240, y = 780.
        float[] to = new float[]{1f, (titleX - 600 * scale) / 2f, (height - 360 * scale) / 2f};
        ValueAnimator carIn = ValueAnimator.ofObject(new FloatArrayEvaluator(), from, to);
        carIn.setDuration(1500);
        carIn.setInterpolator(new DecelerateInterpolator());
        carIn.addUpdateListener(new CarScaleUpdateListener(this));

        // Ten integer steps 0..9 over 1800 ms, each passed to CarSoundUpdateListener.
        ValueAnimator sound = ValueAnimator.ofInt(0, 9);
        sound.setDuration(1800);
        sound.addUpdateListener(new CarSoundUpdateListener(this));

        // Keeps the centred y while scale grows to 1.4 and x goes to -titleX.
        float[] out = new float[]{1.4f, -titleX, to[2]};
        ValueAnimator carOut = ValueAnimator.ofObject(new FloatArrayEvaluator(), to, out);
        carOut.setDuration(800);
        carOut.addUpdateListener(new CarScaleUpdateListener(this));

        AnimatorSet car = new AnimatorSet();
        car.playSequentially(carIn, sound, carOut);
        car.addListener(new CarVisibilityListener(this));

        ValueAnimator titleOut = ValueAnimator.ofFloat((titleX - titleWidth) / 2f, -titleWidth);
        // 3900 ms equals the car's 1500 + 1800 + 800 ms, so the title leaves as the car does and
        // the set ends at 4100 ms.
        titleOut.setStartDelay(3900);
        titleOut.setDuration(200);
        titleOut.addUpdateListener(new CarTrailUpdateListener(this));
        titleOut.addListener(new CarHideOnEndListener(this));

        // All three start together; only titleOut's delay orders them in time.
        animatorSet.playTogether(titleIn, car, titleOut);
        animatorSet.addListener(new CarEndCallbackAdapter(this));
        animatorSet.start();
    }
}
