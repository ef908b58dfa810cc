/*
 * Plays the plane gift: the title slides in, a first plane image flies along a growing, rising
 * curve, a second plane image slides in from the right, rests, then accelerates away, and the
 * title slides out. attach inflates the layout and sizes both images; play captures the start
 * position and builds one AnimatorSet on first use, then starts it. Views, positions and widths
 * held here are shared with the package's listener classes, which read and write them every frame,
 * and paused serves as a busy flag the sequence-end listener clears.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.liveinteract.gift.animation.evaluator.FloatArrayEvaluator;

public class PlaneGiftAnimation extends BaseGiftAnimation {
    /**
     * Scale of the first plane at the start of its flight; the curve grows it to 1.
     */
    private final float initialScale = 0.35f;
    ImageView planeView1;
    ImageView planeView2;
    private final float heightScale;

    public PlaneGiftAnimation(float scale, int width, int height) {
        super(EffectGiftView.EffectType.PLANE, scale, width, height);
        this.heightScale = scale;
    }

    @Override
    public void attach(Context context, ViewGroup group) {
        View view = View.inflate(context, R.layout.hj_ui_live_interact_plane_anim_view, group);
        planeView1 = (ImageView) view.findViewById(R.id.plane_1);
        AnimImageLoader.getInstance().displayImage2(planeView1, "live_interact_airplain_1");
        baseWidth = titleX;
        // Sizes are given on a 750-wide grid: with baseWidth 1080, k1 is 1.44, giving an 849 by
        // 535 plane after truncation.
        float k1 = baseWidth / 750f;
        int w1 = (int) (590 * k1);
        int h1 = (int) (372 * k1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) planeView1.getLayoutParams();
        if (params != null) {
            params.width = w1;
            params.height = h1;
            planeView1.setLayoutParams(params);
        }

        planeView2 = (ImageView) view.findViewById(R.id.plane_2);
        AnimImageLoader.getInstance().displayImage2(planeView2, "live_interact_airplain_2");
        // planeView2 follows the constructor scale instead: scale 1.5 gives 630 by 339.
        int w2 = (int) (420 * heightScale);
        int h2 = (int) (226 * heightScale);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) planeView2.getLayoutParams();
        if (params2 != null) {
            params2.width = w2;
            params2.height = h2;
            planeView2.setLayoutParams(params2);
        }
        bindTitleView(view);
    }

    int baseWidth = 0;
    private final int flyDurationMs = 4000;
    private final long delayMs = 2000;
    private final int fadeInDurationMs = 2000;
    private final int totalDurationMs = 7000;
    float startX = Integer.MIN_VALUE;
    float startY = Integer.MIN_VALUE;
    /**
     * Written by the flight listener when the curve ends, then read by the offset listener so the
     * second plane appears at the first plane's final height.
     */
    float planeEndY;

    @Override
    public void play() {
        // paused is true while the sequence runs, so a play call during playback is ignored.
        if (paused) {
            return;
        }
        paused = true;
        if (startX == Integer.MIN_VALUE) {
            initStartPosition();
        }
        // Built once and reused, so widths read while building stay fixed for later plays.
        if (animatorSet == null) {
            buildAnimationSet();
        }
        animatorSet.start();
    }

    private void initStartPosition() {
        // Starts the plane off the left edge: for width 849, startX is -849 * 1.35 / 2, about
        // -573.
        startX = -planeView1.getWidth() * (1.35f) / 2;
        startY = planeView1.getY();
    }

    private void buildAnimationSet() {
        ValueAnimator entryAnimator = createEntryAnimator();
        AnimatorSet flyInSet = createFlyInSet();
        AnimatorSet slideSet = createSlideSet();
        ValueAnimator exitAnimator = createExitAnimator();
        animatorSet = new AnimatorSet();
        // Order: 200 ms title entry, 4.5 s flight, the 11.5 s slide stage, then the 200 ms title
        // exit.
        animatorSet.playSequentially(new Animator[]{entryAnimator, flyInSet, slideSet, exitAnimator});
        animatorSet.addListener(new PlaneSequenceEndListener(this));
    }

    private ValueAnimator createEntryAnimator() {
        // Moves the title from titleX to (titleX - titleWidth) / 2, which centres it when titleX
        // is the container width: 1080 and 400 give 340.
        ValueAnimator slideAnimator = ValueAnimator.ofFloat(titleX, (titleX - titleWidth) / 2f);
        slideAnimator.setDuration(200);
        slideAnimator.addUpdateListener(new PlaneEntryUpdateListener(this));
        slideAnimator.addListener(new PlaneEntryAnimatorListener(this));
        return slideAnimator;
    }

    private ValueAnimator createExitAnimator() {
        ValueAnimator slideAnimator = ValueAnimator.ofFloat((titleX - titleWidth) / 2f, -titleWidth);
        slideAnimator.setDuration(200);
        slideAnimator.addUpdateListener(new PlaneExitUpdateListener(this));
        slideAnimator.addListener(new PlaneExitAnimatorListener(this));
        return slideAnimator;
    }

    private AnimatorSet createFlyInSet() {
        AnimatorSet flyInSet = new AnimatorSet();
        AnimatorSet transformSet = new AnimatorSet();
        transformSet.playTogether(
                createCurveAnimator()
                , createMoveInAnimator()
        );

        // The 500 ms animator after the flight has no listeners, so it only adds a pause before
        // the slide stage.
        flyInSet.playSequentially(
                transformSet
                , createFadeInAnimator()
        );
        return flyInSet;
    }

    private AnimatorSet createSlideSet() {
        AnimatorSet slideInOutSet = new AnimatorSet();
        // Slide-in 2000 ms, then slide-out after a 7000 ms delay for 2000 ms: 11000 ms in all.
        slideInOutSet.playSequentially(
                createSlideInAnimator()
                , createSlideOutAnimator()
        );

        AnimatorSet together = new AnimatorSet();
        together.playTogether(slideInOutSet, createPlaneMoveAnimator());

        ValueAnimator fadeOutAnimator = createFadeOutAnimator();
        AnimatorSet slideSet = new AnimatorSet();
        slideSet.playSequentially(together, fadeOutAnimator);
        return slideSet;
    }

    private ValueAnimator createFadeOutAnimator() {
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1, 0);
        fadeOutAnimator.setDuration(500);
        return fadeOutAnimator;
    }

    private ValueAnimator createFadeInAnimator() {
        ValueAnimator alpha = ValueAnimator.ofFloat(1, 0);
        alpha.setDuration(500);
        return alpha;
    }

    private ValueAnimator createMoveInAnimator() {
        ValueAnimator alpha = ValueAnimator.ofFloat(0, 1);
        alpha.setDuration(4000);
        return alpha;
    }

    private ValueAnimator createPlaneMoveAnimator() {
        ValueAnimator alpha = ValueAnimator.ofFloat(0, 1);
        // 4000 + 2000 + 5000 = 11000 ms, the same length as the slide chain it runs beside; it has
        // no listeners.
        alpha.setDuration(4000 + 2000 + 5000);
        return alpha;
    }

    private ValueAnimator createSlideOutAnimator() {
        // Integer division on both halves: a 630-wide plane and baseWidth 1080 give 315 + 540 =
        // 855.
        final float distance = planeView2.getWidth() / 2 + (baseWidth) / 2;
        ValueAnimator slideAnimator = ValueAnimator.ofFloat(0, distance);
        slideAnimator.setDuration(2000);
        slideAnimator.setStartDelay(totalDurationMs);
        // Factor 2 makes the exit start slowly and speed up more sharply than the default.
        AccelerateInterpolator interpolator = new AccelerateInterpolator(2.0f);
        slideAnimator.setInterpolator(interpolator);
        slideAnimator.addUpdateListener(new PlaneSlideUpdateListener(this, slideAnimator));
        slideAnimator.addListener(new PlaneSlideAnimatorListener(this));
        return slideAnimator;
    }

    private ValueAnimator createSlideInAnimator() {
        final float distance = planeView2.getWidth() / 2 + (baseWidth) / 2;
        ValueAnimator slideAnimator = ValueAnimator.ofFloat(0, distance);
        slideAnimator.setDuration(2000);
        slideAnimator.addUpdateListener(new PlaneOffsetUpdateListener(this));
        slideAnimator.addListener(new PlaneBigGiftPauseListener(this));
        return slideAnimator;
    }

    private ValueAnimator createCurveAnimator() {
        int width1 = planeView1.getWidth();
        // With baseWidth 1080 and width 849, the flight ends 1929 right of startX and about 386
        // above startY.
        final float[] endKeyframes = new float[]{1, baseWidth + width1, (float) (-0.2 * (baseWidth + width1))};
        // The three floats are scale, X offset and Y offset, as unpacked by the transform
        // listener.
        ValueAnimator animator = ValueAnimator.ofObject(new FloatArrayEvaluator(),
                new float[]{initialScale, 0, 0},
                endKeyframes);
        animator.setDuration(flyDurationMs);
        animator.setInterpolator(new AccelerateInterpolator());

        animator.addUpdateListener(new PlaneTransformUpdateListener(this));
        animator.addListener(new PlaneFlyAnimatorListener(this));
        return animator;
    }


}
