/*
 * Hosts one gift animation at a time and starts it only after a layout pass. play picks or reuses
 * a BaseGiftAnimation for the requested type and hands it the listeners and title. It then either
 * starts the effect at once or, if no layout has run since the effect attached its views, polls
 * with delayed message 100 until onLayout sets isLaidOut. clearAnimation cancels the current
 * effect.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.utils.IHandler;
import com.bralefen.sdk.hjbase.utils.WeakHandler;
import com.bralefen.sdk.liveinteract.gift.callback.AnimFinishListener;
import com.bralefen.sdk.liveinteract.gift.callback.BigGiftPauseListener;

public class EffectGiftView extends RelativeLayout implements IHandler {
    private static final int DELAY = 200;

    public enum EffectType {
        PLANE, CAR, FLOWER, XIONGCHE, TUHAO, BJD
    }

    private BaseGiftAnimation effect;

    private final WeakHandler handler = new WeakHandler(this);

    private float scale;
    private float titlePadding;

    /**
     * Set by onLayout and cleared by createEffect, so true means a layout pass has run since the
     * current effect attached its views.
     */
    private boolean isLaidOut = false;

    /**
     * -1 marks the size as not yet captured. play records width and height once, on its first
     * call, and every later effect is built with those values.
     */
    private int viewWidth = -1;
    private int viewHeight;

    public EffectGiftView(Context context) {
        this(context, null);
    }

    public EffectGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMetrics(context);
    }

    private void initMetrics(Context context) {
        // Scale factor against a 750-pixel-wide design: on a 1080-pixel-wide screen it is 1.44,
        // and effects multiply their design sizes by it.
        scale = context.getResources().getDisplayMetrics().widthPixels / 750f;
        titlePadding = context.getResources().getDimensionPixelSize(R.dimen.hj_ui_live_interact_effect_title_total_padding);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LogUtils.d("wzt-anim", "onLayout, changed:" + changed + ", r:" + r + ", b:" + b);
        isLaidOut = true;
    }

    public void play(EffectType type, AnimFinishListener callBack, BigGiftPauseListener bigGiftListener, String title) {
        if (type == null) return;
        if (viewWidth < 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
        // The same type keeps the existing effect and its inflated views. A different type removes
        // all children before the new effect attaches its own.
        if (effect != null) {
            if (type != effect.getEffectType()) {
                removeAllViews();
                effect = createEffect(type);
            }
        } else {
            effect = createEffect(type);
        }

        if (effect == null) return;

        effect.setCallback(callBack);
        effect.setBigGiftListener(bigGiftListener);
        effect.setTitle(title, titlePadding);

        // Each play restarts the retry budget that handleMessage spends.
        retryCount = 0;
        LogUtils.d("wzt-anim", "startAnim, mIsLayout:" + isLaidOut);
        if (isLaidOut) {
            effect.play();
        } else {
            handler.sendEmptyMessageDelayed(100, DELAY);
        }
    }

    private BaseGiftAnimation createEffect(EffectType type) {
        BaseGiftAnimation gift = null;
        switch (type) {
            case TUHAO:
                gift = new TuhaoEffect(scale, viewWidth, viewHeight);
                break;
            case FLOWER:
                gift = new FlowerEffect(scale, viewWidth, viewHeight);
                break;
            case XIONGCHE:
                gift = new XiongcheGiftAnimation(scale, viewWidth, viewHeight);
                break;
            case PLANE:
                gift = new PlaneGiftAnimation(scale, viewWidth, viewHeight);
                break;
            case CAR:
                gift = new CarAnimation(scale, viewWidth, viewHeight);
                break;
            case BJD:
                gift = new BjdCarAnimation(scale, viewWidth, viewHeight);
                break;
        }

        // Attaching inflates new children, so a fresh layout pass must be seen before play can
        // start the effect.
        isLaidOut = false;
        setVisibility(VISIBLE);
        gift.attach(getContext(), this);
        return gift;
    }

    private int retryCount = 0;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                LogUtils.d("wzt-anim", "handleMessage, mIsLayout:" + isLaidOut + ", mRetryCount:" + retryCount);
                if (isLaidOut) {
                    effect.play();
                } else {
                    // Retries while retryCount is 0 to 5. After the first message at 200 ms, up to
                    // six more follow at 100 ms intervals. If no layout has happened by about 800
                    // ms, nothing more is scheduled and the effect does not start from this path.
                    if (retryCount <= 5) {
                        retryCount++;
                        handler.sendEmptyMessageDelayed(100, DELAY / 2);
                    }
                }
                break;
        }
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if(effect != null) {
            effect.cancel();
        }
    }
}
