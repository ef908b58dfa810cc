/*
 * Plays the flower gift effect on images inflated into the host view. flowerImage and arrowImage
 * travel together along a curve from just off the left edge, then along a second curve down to x 0
 * at targetY. arrowImage then moves alone to a point beside heartImage, where smokeImage is
 * centred, and later animators drive the smoke, the petal image and a final fade. attach inflates
 * and sizes the images. play works out positions from titleX, titleWidth and height, builds every
 * animator, and runs them together in one AnimatorSet whose start delays form a shared timeline.
 * The listener classes keep a reference to this object and move its package-visible image fields
 * on each frame.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.liveinteract.gift.animation.evaluator.FloatArrayEvaluator;

public class FlowerEffect extends BaseGiftAnimation {
    private ValueAnimator pathAnim;
    private ValueAnimator delayAnim;
    private ValueAnimator secondPathAnim;
    private ValueAnimator arrowAnim;
    private ValueAnimator scaleAnim;
    private ValueAnimator bounceAnim;
    private ValueAnimator alphaAnim;
    ImageView flowerImage;
    int arrowTopMargin;
    int arrowLeftMargin;
    private int arrowWidth;
    private int heartHeight;
    private int heartWidth;
    ImageView heartImage;
    ImageView smokeImage;
    ImageView petalImage;
    private int smokeWidth;
    private int smokeHeight;
    private int flowerWidth;
    private int flowerHeight;
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private float arrowTargetX;
    private float arrowTargetY;
    ImageView arrowImage;
    /**
     * Design height of flowerImage in 750-wide units; it sets both the image size and targetY.
     */
    private final int baseHeight = 387;
    /**
     * Stays -1 until prepareAnimations computes it.
     */
    private float targetY = -1;

    private final long stageOneDuration = 3500l;
    private final long stageTwoDuration = 1500l;
    private final long stageThreeDuration = 2000l;
    private final long stageFourDuration = 5000l;
    private final long stageFiveDuration = 1000l;

    private final long totalDuration = 14000l;

    /**
     * Both path animators count an int from 0 to this value, so each step covers one
     * ten-thousandth of the curve's length.
     */
    private final int pathSteps = 10000;

    public FlowerEffect(float scale, int width, int height) {
        super(EffectGiftView.EffectType.FLOWER, scale, width, height);
    }

    @Override
    public void attach(Context context, ViewGroup parent) {
        RelativeLayout rl = (RelativeLayout) View.inflate(context, R.layout.hj_ui_live_interact_flower_anim, parent);

        // cupid
        flowerImage = (ImageView) rl.findViewById(R.id.qiubite);
        AnimImageLoader.getInstance().displayImage(flowerImage, "live_interact_qiubite");
        // With scale 1.44 this gives 429 by 557 pixels. startX of -429 then places the image
        // wholly left of the view.
        int flowerImageWidth = (int) (298 *  scale);
        int flowerImageHeight = (int) (baseHeight *  scale);
        setViewSize(flowerImage, flowerImageWidth, flowerImageHeight);
        startX = 0 - flowerImageWidth;
        startY = 0f;
        flowerImage.setX(startX);
        flowerImage.setY(startY);

        // arrow
        arrowImage = (ImageView) rl.findViewById(R.id.arrow);
        AnimImageLoader.getInstance().displayImage(arrowImage, "live_interact_qiubite_arrow");
        arrowWidth = (int) (177 *  scale);
        int height = (int) (122 *  scale);
        setViewSize(arrowImage, arrowWidth, height);
        // The arrow keeps a fixed offset of arrowLeftMargin and arrowTopMargin from flowerImage.
        // The path listener adds the same offsets on every frame, so the two move as one.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) arrowImage.getLayoutParams();
        arrowTopMargin = (int) (157 *  scale);
        lp.topMargin = arrowTopMargin;
        arrowLeftMargin = (int) (166 *  scale);
        lp.leftMargin = arrowLeftMargin;
        arrowImage.setX(startX + arrowLeftMargin);
        arrowImage.setY(startY + arrowTopMargin);

        // heart
        heartImage = (ImageView) rl.findViewById(R.id.heart);
        AnimImageLoader.getInstance().displayImage(heartImage, "live_interact_qiubite_heart");
        heartWidth = (int) (381 *  scale);
        heartHeight = (int) (302 *  scale);
        setViewSize(heartImage, heartWidth, heartHeight);

        // smoke
        smokeImage = (ImageView) rl.findViewById(R.id.smoke);
        AnimImageLoader.getInstance().displayImage(smokeImage, "live_interact_qiubite_smoke");
        smokeWidth = (int) (539 *  scale);
        smokeHeight = (int) (533 *  scale);
        setViewSize(smokeImage, smokeWidth, smokeHeight);

        // petal
        petalImage = (ImageView) rl.findViewById(R.id.flower);
        AnimImageLoader.getInstance().displayImage(petalImage, "live_interact_qiubite_flower");
        flowerWidth = (int) (706 *  scale);
        flowerHeight = (int) (548 *  scale);
        setViewSize(petalImage, flowerWidth, flowerHeight);

        // title
        bindTitleView(rl);
    }

    /**
     * Must run before buildSequence, which combines the animator fields created here. Positions
     * depend on titleX and height, so they are computed at play time rather than in attach.
     */
    private void prepareAnimations() {
        // cupid path
        endX = startX + titleX;
        // The end point lies titleX to the right of the start and 0.6 × titleX lower; e.g. startX
        // -429 and titleX 500 give (71, 300).
        endY = startY + titleX * 0.6f;

        // cupid exit y
        targetY = height - baseHeight * scale - 200.f;

        float heartY = endY + 200.f;
        heartImage.setY(heartY);

        // arrow and smoke end pos
        arrowTargetX = titleX - heartWidth / 2;
        arrowTargetY = heartY + heartHeight / 2;

        // smoke pos guide
        float smokeX = arrowTargetX - smokeWidth / 2;
        float smokeY = arrowTargetY - smokeHeight / 2;
        smokeImage.setY(smokeY);
        smokeImage.setX(smokeX);

        buildPathAnim();

        // delay anim
        buildDelayAnim();

        // second path anim
        buildSecondPathAnim();

        // arrow
        buildArrowAnim();

        // scale anim
        buildScaleAnim();

        // more animation
        buildFinalAnims();
    }

    /**
     * quadTo uses a control point at half of endX and 100 pixels above startY, so the curve bows
     * upward. PathMeasure lets the listener turn a step count into a position by arc length.
     */
    private void buildPathAnim() {
        // cupid path
        Path path = new Path();
        path.moveTo(startX, startY);
        float midX = endX * .5f;
        float midY = startY - 100f;

        float[] midPoint = new float[]{midX, midY};
        float[] endPoint = new float[]{endX, endY};

        path.quadTo(midPoint[0], midPoint[1], endPoint[0], endPoint[1]);

        PathMeasure pathMeasure = new PathMeasure(path, false);

        float pathTotalLength = pathMeasure.getLength();
        // E.g. a 2000-pixel curve gives 0.2 pixels per step.
        float lengthPerStep = pathTotalLength / pathSteps;

        pathAnim = ValueAnimator.ofInt(0, pathSteps);
        pathAnim.setDuration(3000l);
        pathAnim.setInterpolator(new DecelerateInterpolator());
        pathAnim.addUpdateListener(new FlowerPathUpdateListener(this, lengthPerStep, pathMeasure));

        pathAnim.addListener(new FlowerTrailShowListener(this));
    }

    private void buildDelayAnim() {
        // The four ints go to TrailAlphaUpdateListener. With the 3500 ms start delay this animator
        // spans 3500 to 5000 ms of the shared timeline.
        delayAnim = ValueAnimator.ofInt(3500, 1500, 2000, 5000);
        delayAnim.setDuration(stageTwoDuration);
        delayAnim.setStartDelay(3500l);
        delayAnim.addUpdateListener(new TrailAlphaUpdateListener(this));

        delayAnim.addListener(new TrailFadeAnimatorListener(this));
    }

    private void buildSecondPathAnim() {
        float[] startPoint2 = new float[]{endX, endY};
        float[] targetPos = new float[]{0f, targetY};

        Path path2 = new Path();
        path2.moveTo(startPoint2[0], startPoint2[1]);
        // The control point sits 100 pixels left of the start and 80 percent of the way down to
        // targetY, so the curve drops steeply before it swings to x 0.
        float[] controlPoint2 = new float[]{startPoint2[0] - 100f, startPoint2[1] + (targetPos[1] - startPoint2[1]) * .8f};
        float[] endPoint2 = new float[]{0f, targetY};
        path2.quadTo(controlPoint2[0], controlPoint2[1], endPoint2[0], endPoint2[1]);
        PathMeasure pathMeasure2 = new PathMeasure(path2, false);
        float pathTotalLength2 = pathMeasure2.getLength();
        float lengthPerStep2 = pathTotalLength2 / pathSteps;
        secondPathAnim = ValueAnimator.ofInt(0, pathSteps);
        secondPathAnim.setDuration(stageFiveDuration);
        secondPathAnim.setInterpolator(new AccelerateInterpolator());
        secondPathAnim.addUpdateListener(new TrailPathUpdateListener(this, lengthPerStep2, pathMeasure2));
    }

    private void buildArrowAnim() {
        // Starts at (0, targetY), the end of the second curve, plus the arrow offsets.
        float[] arrowStartPoint = new float[]{arrowLeftMargin, targetY + arrowTopMargin};
        float[] arrowEndPoint = new float[]{arrowTargetX - arrowWidth, arrowTargetY};
        arrowAnim = ValueAnimator.ofObject(new FloatArrayEvaluator(), arrowStartPoint, arrowEndPoint);
        arrowAnim.setInterpolator(new AccelerateInterpolator(2));
        // 1000 / 10 = 100 ms, so the arrow moves from 4400 to 4500 ms.
        arrowAnim.setDuration(stageFiveDuration / 10);
        arrowAnim.setStartDelay(4400l);
        arrowAnim.addUpdateListener(new TrailPositionUpdateListener(this));

        arrowAnim.addListener(new TrailHideAnimatorListener(this));
    }

    private void buildScaleAnim() {
        float[] scaleArr = new float[]{1f, 0.6f};
        float[] scaleEnd = new float[]{.2f, 1.4f};
        // FloatArrayEvaluator takes the pair from {1, 0.6} to {0.2, 1.4}; the pair goes to
        // CloudScaleUpdateListener.
        scaleAnim = ValueAnimator.ofObject(new FloatArrayEvaluator(), scaleArr, scaleEnd);
        scaleAnim.setInterpolator(new AccelerateInterpolator());
        // Runs from 4500 to 5500 ms, starting just as arrowAnim ends.
        scaleAnim.setStartDelay(4500l);
        scaleAnim.setDuration(1000);
        scaleAnim.addUpdateListener(new CloudScaleUpdateListener(this));

        scaleAnim.addListener(new CloudVisibilityListener(this));
    }

    private void buildFinalAnims() {
        // explode it
        buildBounceAnim();

        // gone...
        buildAlphaAnim();
    }

    private void buildBounceAnim() {
        bounceAnim = ValueAnimator.ofFloat(0f, 1f);
        bounceAnim.setDuration(1000);
        // Runs from 5000 to 6000 ms, with BounceInterpolator overshooting back toward 1 near the
        // end.
        bounceAnim.setStartDelay(5000l);
        bounceAnim.setInterpolator(new BounceInterpolator());
        bounceAnim.addUpdateListener(new FlowerScaleUpdateListener(this));

        bounceAnim.addListener(new FlowerShowAnimatorListener(this));
    }

    private void buildAlphaAnim() {
        // Centring the pivot makes any scaling of petalImage grow from its middle rather than its
        // top-left corner.
        petalImage.setPivotY(flowerHeight / 2);
        petalImage.setPivotX(flowerWidth / 2);
        alphaAnim = ObjectAnimator.ofFloat(petalImage, "alpha", 1f, 0f);
        // Fades petalImage from 14000 to 15000 ms, in step with endAnim.
        alphaAnim.setStartDelay(totalDuration);
        alphaAnim.setDuration(stageFiveDuration);
        alphaAnim.addListener(new FlowerHideAnimatorListener(this));
    }

    private void buildSequence() {
        ValueAnimator startAnim = buildStartAnim();
        ValueAnimator endAnim = buildEndAlphaAnim();

        // serial the 1st and 2nd
        AnimatorSet seqAnim = new AnimatorSet();
        // startAnim (200 ms), pathAnim (3000 ms) and secondPathAnim (1000 ms) chain to end at 4200
        // ms. The other animators run beside this chain and are placed by their own start delays.
        seqAnim.playSequentially(startAnim, pathAnim, secondPathAnim);

        // A set that already exists is reused rather than replaced.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
        // parallel seq/delay/arrow/scale/bounce/alpha
        animatorSet.playTogether(seqAnim, delayAnim, arrowAnim, scaleAnim, bounceAnim, alphaAnim, endAnim);
        // The listener fires when the longest member ends, about 15000 ms after start.
        animatorSet.addListener(new FlowerEndAnimatorListener(this));
    }

    private ValueAnimator buildStartAnim() {
        float titleStartX = titleX;
        // Moves the title from titleX to half of (titleX - titleWidth); e.g. titleX 1080 and
        // titleWidth 400 give 340.
        float titleEndX = (titleX - titleWidth) / 2.f;
        ValueAnimator startAnim = ValueAnimator.ofFloat(titleStartX, titleEndX);
        startAnim.setDuration(200);
        startAnim.addUpdateListener(new FlowerMoveUpdateListener(this));

        startAnim.addListener(new FlowerStartAnimatorListener(this));

        return startAnim;
    }

    private ValueAnimator buildEndAlphaAnim() {
        ValueAnimator endAlphaAnim = ValueAnimator.ofFloat(1f, 0);
        endAlphaAnim.setStartDelay(totalDuration);
        endAlphaAnim.setDuration(1000);
        endAlphaAnim.addUpdateListener(new FlowerAlphaUpdateListener(this));

        endAlphaAnim.addListener(new FlowerFadeAnimatorListener(this));

        return endAlphaAnim;
    }

    @Override
    public void play() {
        // The flag is set before building. A second play on the same instance therefore returns at
        // once while paused stays true, so animators and the end listener are never added twice.
        if (paused) return;
        paused = true;
        prepareAnimations();
        buildSequence();
        animatorSet.start();
    }
}
