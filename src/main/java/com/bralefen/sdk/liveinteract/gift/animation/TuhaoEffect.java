/*
 * A gift effect with seven image layers, each found and loaded by key through bind. One play runs
 * four steps in order: the buildings rise from height while the clouds fade in, plane and banner
 * cross from titleX to -titleX, the scroll unrolls horizontally, and after a pause it fades. The
 * title stays centred for the whole run. At the end it is hidden, and bigGiftListener and then
 * callback are told.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

// the tuhao (gift 365): buildings and clouds rise, the plane crosses towing the banner, the scroll unrolls with the title
public class TuhaoEffect extends BaseGiftAnimation {
    ImageView building;
    ImageView building2;
    ImageView cloud;
    ImageView cloud2;
    ImageView juanzhou;
    ImageView plane;
    ImageView tiaofu;

    public TuhaoEffect(float scale, int titleX, int height) {
        super(EffectGiftView.EffectType.TUHAO, scale, titleX, height);
    }

    @Override
    public void attach(Context context, ViewGroup viewGroup) {
        View view = View.inflate(context, R.layout.hj_ui_live_interact_tuhao_anim_view, viewGroup);
        bindTitleView(view);
        building = bind(view, R.id.tuhao_building, "live_interact_tuhao_building");
        building2 = bind(view, R.id.tuhao_building2, "live_interact_tuhao_building2");
        cloud = bind(view, R.id.tuhao_cloud, "live_interact_tuhao_cloud");
        cloud2 = bind(view, R.id.tuhao_cloud2, "live_interact_tuhao_cloud2");
        juanzhou = bind(view, R.id.tuhao_juanzhou, "live_interact_tuhao_juanzhou");
        plane = bind(view, R.id.tuhao_plane, "live_interact_tuhao_plane");
        tiaofu = bind(view, R.id.tuhao_tiaofu, "live_interact_tuhao_tiaofu");
    }

    /**
     * Finds the view by id and asks AnimImageLoader for the image under key.
     */
    private ImageView bind(View parent, int id, String key) {
        ImageView image = (ImageView) parent.findViewById(id);
        AnimImageLoader.getInstance().displayImage(image, key);
        return image;
    }

    @Override
    public void play() {
        animatorSet = new AnimatorSet();
        AnimatorSet rise = new AnimatorSet();
        // Buildings start one screen height down (translationY = height) and end at their layout
        // place.
        rise.playTogether(ObjectAnimator.ofFloat(building, "translationY", height, 0),
                ObjectAnimator.ofFloat(building2, "translationY", height, 0),
                ObjectAnimator.ofFloat(cloud, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(cloud2, "alpha", 0f, 1f));
        rise.setDuration(1000);
        AnimatorSet fly = new AnimatorSet();
        // Plane and banner share one path and duration, so the banner keeps its offset from the
        // plane.
        fly.playTogether(ObjectAnimator.ofFloat(plane, "translationX", titleX, -titleX),
                ObjectAnimator.ofFloat(tiaofu, "translationX", titleX, -titleX));
        fly.setDuration(3000);
        // scaleX from 0 to 1 unrolls about the view's pivot, by default its centre.
        ObjectAnimator unroll = ObjectAnimator.ofFloat(juanzhou, "scaleX", 0f, 1f);
        unroll.setDuration(800);
        ObjectAnimator fade = ObjectAnimator.ofFloat(juanzhou, "alpha", 1f, 0f);
        // Waits 1500 ms after the unroll ends, so the scroll stays open that long.
        fade.setStartDelay(1500);
        fade.setDuration(500);
        // Total: 1000 + 3000 + 800 + 1500 + 500 = 6800 ms.
        animatorSet.playSequentially(rise, fly, unroll, fade);
        animatorSet.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (titleView != null) {
                    titleView.setX((titleX - titleWidth) / 2f);
                    titleView.setY(titleMarginTop);
                    titleView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (titleView != null) {
                    titleView.setVisibility(View.INVISIBLE);
                }
                if (bigGiftListener != null) {
                    // Called on every end, ahead of onAnimFinished.
                    bigGiftListener.onBigGiftPause();
                }
                if (callback != null) {
                    callback.onAnimFinished();
                }
            }
        });
        animatorSet.start();
    }
}
