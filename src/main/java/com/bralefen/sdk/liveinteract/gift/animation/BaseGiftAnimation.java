/*
 * Shared base for the gift effects in this package. It holds the effect type, a scale factor, the
 * title's reference x and a height, along with the title view, an animator set and the finish and
 * pause listeners. Subclasses inflate and bind their views in attach, then build and start their
 * animators in play. setTitle must run after attach, which binds titleView, and before play,
 * because the subclass reads titleWidth when it builds its title animators.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.AnimatorSet;
import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.liveinteract.gift.callback.AnimFinishListener;
import com.bralefen.sdk.liveinteract.gift.callback.BigGiftPauseListener;

public abstract class BaseGiftAnimation {
    private final EffectGiftView.EffectType effectType;
    protected final float scale;
    protected final int titleX;
    protected final int height;

    protected TextView titleView;
    protected float titleMarginTop = 220;
    protected float titleWidth;

    protected AnimatorSet animatorSet;
    protected AnimFinishListener callback;
    protected BigGiftPauseListener bigGiftListener;
    protected boolean paused = false;

    public BaseGiftAnimation(EffectGiftView.EffectType effectType, float scale, int titleX, int height) {
        this.effectType = effectType;
        this.scale = scale;
        this.titleX = titleX;
        this.height = height;
        // The top offset is loaded as a pixel size from a dimension resource through the
        // application context, replacing the initial value before any subclass code runs.
        titleMarginTop = AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.hj_ui_live_interact_effect_title_margin_top);
    }

    public EffectGiftView.EffectType getEffectType() {
        return effectType;
    }

    public abstract void attach(Context context, ViewGroup viewGroup);

    public abstract void play();

    /**
     * Precondition: the view sits in a RelativeLayout, otherwise the cast throws. A view with no
     * layout params yet is left unsized.
     */
    protected void setViewSize(View view, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * An exception from the lookup or the cast is printed and swallowed, leaving titleView null.
     * Every use of titleView in these files checks for null first.
     */
    protected void bindTitleView(View view) {
        try {
            titleView = (TextView) view.findViewById(R.id.effect_gift_title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String title, float realMeasure) {
        if (titleView != null) {
            titleView.setText(title);
            TextPaint tp = titleView.getPaint();
            if (tp != null) {
                // titleWidth is the drawn text width plus the caller's extra amount, e.g. 300 px
                // of text plus 20 gives 320. The title animators slide by this width.
                titleWidth = tp.measureText(title) + realMeasure;
                titleView.setX(titleX);
                titleView.setY(titleMarginTop);
            }
        }
    }

    public void setCallback(AnimFinishListener callback) {
        this.callback = callback;
    }

    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    public void setBigGiftListener(BigGiftPauseListener listener) {
        bigGiftListener = listener;
    }
}
