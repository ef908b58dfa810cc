/*
 * Builds and runs one gift effect. attach inflates the layout into the parent, loads each image,
 * sizes and pivots the views, and scales the base positions to pixels. play then builds
 * ValueAnimators whose float-array frames are applied to the views by the small listener classes
 * in this package. One chain slides the container in, runs four light fades, slides it out and
 * moves the title away, while the title slide-in, the tilt and two overlay bursts start with the
 * set. Call attach, then setTitle, then play; the playing flag blocks a second play until the
 * set's end listener clears it.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.liveinteract.gift.animation.evaluator.FloatArrayEvaluator;

public class XiongcheGiftAnimation extends BaseGiftAnimation {
    /**
     * Views found in attach. They are package-private so the listener classes can drive them
     * directly, and they stay null until attach runs.
     */
    ImageView inImage;
    ImageView lightImage;
    View container;
    ImageView weiyanImage;
    ImageView weixinImage;

    /**
     * Base positions in unscaled units. attach multiplies each by scale in place, e.g. restY 400
     * at scale 1.5 becomes 600.
     */
    private float enterY = 350;
    private float restX = 0;
    private float restY = 400;
    private float exitY = 450;

    /**
     * Start and end of the weiyan drift, scaled in attach like the fields above.
     */
    private float weiyanStartX = 150;
    private float weiyanEndX = 0;
    private float weiyanStartY = 400;
    private float weiyanEndY = 350;

    /**
     * True from play until the set's end listener clears it.
     */
    boolean playing;

    public XiongcheGiftAnimation(float scale, int titleX, int height) {
        super(EffectGiftView.EffectType.XIONGCHE, scale, titleX, height);
    }

    @Override
    public void attach(Context context, ViewGroup viewGroup) {
        // When a root is given, inflate adds the layout to viewGroup and returns viewGroup itself,
        // so the lookups below search the whole parent.
        View view = View.inflate(context, R.layout.hj_ui_live_interact_xiongche_anim_view, viewGroup);
        bindTitleView(view);
        inImage = (ImageView) view.findViewById(R.id.xiongche_in);
        lightImage = (ImageView) view.findViewById(R.id.xiongche_light);
        container = view.findViewById(R.id.xiongche);

        weiyanImage = (ImageView) view.findViewById(R.id.xiongche_weiyan);
        weixinImage = (ImageView) view.findViewById(R.id.xiongche_weixin);

        // Images load by resource name through the shared loader. The move listeners later switch
        // the moving image between two names.
        AnimImageLoader.getInstance().displayImage2(inImage, "live_interact_xiongche_in");
        AnimImageLoader.getInstance().displayImage2(lightImage, "live_interact_xiongche_light");
        AnimImageLoader.getInstance().displayImage2(weiyanImage, "live_interact_xiongche_weiyan");
        AnimImageLoader.getInstance().displayImage2(weixinImage, "live_interact_xiongche_weixin");

        // Sizes are unscaled values times scale, e.g. 512 x 317 at scale 2 gives 1024 x 634. The
        // pivot then sits at 256, a quarter of the width, and at the bottom edge, so the tilt
        // swings around a low point near the left.
        setViewSize(inImage, (int) (512 * scale), (int) (317 * scale));
        inImage.setPivotX((int) (512 * scale) / 4);
        inImage.setPivotY((int) (317 * scale));

        setViewSize(lightImage, (int) (388 * scale), (int) (162 * scale));
        // Reads the params back after setViewSize to shift the light 140 units left and 150 units
        // down, both multiplied by scale.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lightImage.getLayoutParams();
        layoutParams.leftMargin = (int) (-140 * scale);
        layoutParams.topMargin = (int) (150 * scale);
        lightImage.setLayoutParams(layoutParams);

        // Each call rescales these fields in place, so they hold the intended pixel values only if
        // attach runs once per instance.
        enterY = enterY * scale;
        restX = restX * scale;
        restY = restY * scale;
        exitY = exitY * scale;

        weiyanStartX = weiyanStartX * scale;
        weiyanEndX = weiyanEndX * scale;
        weiyanStartY = weiyanStartY * scale;
        weiyanEndY = weiyanEndY * scale;
        setViewSize(weiyanImage, (int) (729 * scale), (int) (404 * scale));
        setViewSize(weixinImage, (int) (367 * scale), (int) (337 * scale));
        // The weiyan image scales about its center. The weixin pivot below is at its horizontal
        // center and bottom edge, so that image grows upward from its base.
        weiyanImage.setPivotX((int) (729 * scale) / 2);
        weiyanImage.setPivotY((int) (404 * scale) / 2);

        weixinImage.setPivotX((int) (367 * scale) / 2);
        weixinImage.setPivotY((int) (337 * scale));
    }

    @Override
    public void play() {
        // A call made while a run is in progress is ignored.
        if (playing) {
            return;
        }
        playing = true;
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator titleIn = createTitleInAnimator();
        ValueAnimator titleOut = createTitleOutAnimator();
        ValueAnimator moveIn = createMoveInAnimator();
        ValueAnimator rotation = createRotateAnimator();
        // Four light fades with start delays of 600, 1000, 1000 and 1000 ms, each 1200 ms long,
        // run one after another in the chain below.
        ValueAnimator light600 = createFadeAnimator(600);
        ValueAnimator light1 = createFadeAnimator(1000);
        ValueAnimator light2 = createFadeAnimator(1000);
        ValueAnimator light3 = createFadeAnimator(1000);

        ValueAnimator moveOut = createMoveOutAnimator();
        ValueAnimator weiyan = createWeiyanAnimator();
        ValueAnimator weixin = createWeixinAnimator();

        // The set calls its listeners in the order they were added. This one is registered first,
        // so the views are hidden and playing is false before onAnimFinished runs, and that
        // callback may call play again.
        animatorSet.addListener(new ResetVisibilityListener(this));

        // Timeline from the delays and durations: moveIn 0–1000 ms, fades 1600–2800, 3800–5000,
        // 6000–7200 and 8200–9400, moveOut 9900–10700, titleOut 10700–10900. titleIn has no
        // predecessor, so it begins with the set, and the rest of its group starts with it:
        // rotation 800–1800, weiyan 8800–13800, weixin 9200–13200.
        animatorSet.playSequentially(moveIn, light600, light1, light2, light3, moveOut, titleOut);
        animatorSet.playTogether(titleIn, rotation, weiyan, weixin);
        animatorSet.addListener(new EndCallbackListener(this));
        animatorSet.start();
    }

    private ValueAnimator createRotateAnimator() {
        // Single-value keyframes 0, -2 and 0 tilt the image two degrees counter-clockwise and back
        // over one second after an 800 ms delay. The attached notifier reports the pause when the
        // tilt ends.
        float[] values0 = new float[]{0};
        float[] values1 = new float[]{-2};
        float[] values2 = new float[]{0};
        ValueAnimator rotate = ValueAnimator.ofObject(new FloatArrayEvaluator(), values0, values1, values2);
        rotate.setStartDelay(800);
        rotate.setDuration(1 * 1000);
        rotate.setInterpolator(new DecelerateInterpolator(1.5f));
        rotate.addUpdateListener(new RotationUpdateListener(this));
        rotate.addListener(new BigGiftPauseNotifier(this));
        return rotate;
    }

    private ValueAnimator createFadeAnimator(int startDelay) {
        // Alpha keyframes 0, 1, 0, 1, 0 give two full blinks within 1200 ms. Only the start delay
        // differs between the four calls in play.
        float[] values0 = new float[]{0};
        float[] values1 = new float[]{1};
        float[] values2 = new float[]{0};
        float[] values3 = new float[]{1};
        float[] values4 = new float[]{0};
        ValueAnimator light3 = ValueAnimator.ofObject(new FloatArrayEvaluator(), values0, values1, values2, values3, values4);
        light3.setStartDelay(startDelay);
        light3.setDuration(1200);
        light3.addUpdateListener(new AlphaUpdateListener(this));
        light3.addListener(new LightShowListener(this));
        return light3;
    }

    private ValueAnimator createMoveInAnimator() {
        // The container is placed at the start keyframe now, before the start listener shows it,
        // so its first visible frame matches that position.
        container.setX(titleX);
        container.setY(enterY);
        // each keyframe: x, y
        float[] values0 = new float[]{titleX, enterY};
        // At scale 1 the container slides from (titleX, 350) to (0, 400) and slows as it arrives.
        float[] values1 = new float[]{restX, restY};
        ValueAnimator moveIn = ValueAnimator.ofObject(new FloatArrayEvaluator(), values0, values1);
        moveIn.setDuration(1 * 1000);
        moveIn.setInterpolator(new DecelerateInterpolator());
        moveIn.addUpdateListener(new PositionUpdateListener(this));
        moveIn.addListener(new ShowOutListener(this));
        return moveIn;
    }

    private ValueAnimator createMoveOutAnimator() {
        // Continues from the rest point to (-titleX, exitY) while accelerating, mirroring the
        // entry's horizontal offset; e.g. titleX 720 ends at x -720.
        float[] values0 = new float[]{restX, restY};
        float[] values1 = new float[]{-titleX, exitY};
        ValueAnimator moveOut = ValueAnimator.ofObject(new FloatArrayEvaluator(), values0, values1);
        moveOut.setStartDelay(500);
        moveOut.setDuration(800);
        moveOut.setInterpolator(new AccelerateInterpolator());
        moveOut.addUpdateListener(new MoveUpdateListener(this));
        moveOut.addListener(new InStartListener(this));
        return moveOut;
    }

    private ValueAnimator createWeiyanAnimator() {
        // These steps split the drift into five equal parts. At scale 1, dx = (150 - 0) / 5 = 30
        // and dx2 = (400 - 350) / 5 = 10, so x runs 150, 120, 90, 60, 30, 0 and y runs 400, 390,
        // 380, 370, 360, 350.
        float dx = (weiyanStartX - weiyanEndX) / 5;
        float dx2 = (weiyanStartY - weiyanEndY) / 5;
        // each keyframe: alpha, scale, x, y
        float[] values0 = new float[]{0.5f, 0.8f, weiyanStartX, weiyanStartY};
        float[] values1 = new float[]{1, 1, weiyanStartX - dx, weiyanStartY - dx2};
        float[] values2 = new float[]{0.8f, 1.2f, weiyanStartX - 2 * dx, weiyanStartY - 2 * dx2};
        float[] values3 = new float[]{0.8f, 1.4f, weiyanStartX - 3 * dx, weiyanStartY - 3 * dx2};
        float[] values4 = new float[]{0.4f, 1.6f, weiyanStartX - 4 * dx, weiyanStartY - 4 * dx2};
        float[] values5 = new float[]{0, 1.8f, weiyanEndX, weiyanEndY};
        ValueAnimator weiyan = ValueAnimator.ofObject(new FloatArrayEvaluator(), values0, values1, values2, values3, values4, values5);
        // With the 8.8 s delay and 5 s duration it ends at 13.8 s, later than any other animator
        // in the timeline, so it decides when the set ends.
        weiyan.setStartDelay(8800);
        weiyan.setDuration(5 * 1000);
        weiyan.addUpdateListener(new WeiyanUpdateListener(this));
        weiyan.addListener(new WeiyanShowListener(this));
        return weiyan;
    }

    private ValueAnimator createWeixinAnimator() {
        // each keyframe: alpha, scale
        float[] values0 = new float[]{0, 0.4f};
        // Opacity rises, dips slightly and then vanishes, while the scale climbs steadily from 0.4
        // to 1.6, eased at both ends.
        float[] values1 = new float[]{1, 0.8f};
        float[] values2 = new float[]{0.8f, 1.2f};
        float[] values3 = new float[]{0, 1.6f};
        ValueAnimator weixin = ValueAnimator.ofObject(new FloatArrayEvaluator(), values0, values1, values2, values3);
        weixin.setStartDelay(9200);
        weixin.setDuration(4 * 1000);
        weixin.setInterpolator(new AccelerateDecelerateInterpolator());
        weixin.addUpdateListener(new WeixinUpdateListener(this));
        weixin.addListener(new WeixinShowListener(this));
        return weixin;
    }

    private ValueAnimator createTitleInAnimator() {
        // Slides from x = titleX to the point that centers a titleWidth-wide title between 0 and
        // titleX, e.g. (720 - 320) / 2 = 200. titleWidth is read here, so setTitle must come
        // before play; with no title set it stays 0 and the target is titleX / 2.
        ValueAnimator animator = ValueAnimator.ofFloat(titleX, (titleX - titleWidth) / 2f);
        animator.setDuration(200);
        animator.addUpdateListener(new TitleInUpdateListener(this));
        animator.addListener(new TitleShowListener(this));
        return animator;
    }

    private ValueAnimator createTitleOutAnimator() {
        // Starts where the slide-in stopped and ends at -titleWidth, with the title's right edge
        // at x 0. As the last link in the chain, it runs only after moveOut finishes.
        ValueAnimator animator = ValueAnimator.ofFloat((titleX - titleWidth) / 2f, -titleWidth);
        animator.setDuration(200);
        animator.addUpdateListener(new TitleOutUpdateListener(this));
        animator.addListener(new TitleHideListener(this));
        return animator;
    }
}
