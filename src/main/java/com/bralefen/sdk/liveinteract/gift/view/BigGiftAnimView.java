/*
 * Shows one large gift announcement at a time, either as an animated picture with a title or
 * through an attached EffectGiftView. The idle flag gates playGift: it is cleared when playback
 * starts and set again in onAnimFinished, which then asks loadNextListener for the next gift.
 * playGift builds the title and picks the pause length from the gift amount. prepareAnimation
 * measures the view and runs an enter, pause and exit animator in sequence, moving the view from
 * the right edge to the centre line and out past the left edge.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.liveinteract.gift.GiftDisplayOptions;
import com.bralefen.sdk.liveinteract.gift.animation.EffectGiftView;
import com.bralefen.sdk.liveinteract.gift.animation.EffectGiftView.EffectType;
import com.bralefen.sdk.liveinteract.gift.animation.evaluator.FloatArrayEvaluator;
import com.bralefen.sdk.liveinteract.gift.callback.AnimFinishListener;
import com.bralefen.sdk.liveinteract.gift.callback.BigGiftAnimListener;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BigGiftAnimView extends LinearLayout implements AnimFinishListener {

	private TextView titleView;
	ImageView imageView;

    /**
     * Length in ms of the middle pause phase; initView and playGift overwrite it only with
     * positive preference values.
     */
    private int animDuration = 3000;

	private EffectGiftView effectGiftView;

	/**
	 * True while nothing is playing; playGift rejects new gifts while this is false.
	 */
	boolean idle = true;

	public BigGiftAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);

        initView(context);
	}

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        inflate(context, R.layout.hj_ui_live_interact_big_gift_view, this);

        titleView = (TextView) findViewById(R.id.big_gift_title);
        imageView = (ImageView) findViewById(R.id.big_gift_image);

        // The layout preview stops here, so no preference lookup or positioning runs in the
        // editor.
        if (isInEditMode()) {
            return;
        }

        int duration = PreferenceManager.getLiveGiftAnimationDuration();
        if (duration > 0) {
            animDuration = duration;
        }

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Starting at x = screen width puts the view just off the right edge, and it stays
        // invisible until startAnimation.
        startX = screenWidth;
        startY = 100;

        setX(startX);
        setY(startY);
        setVisibility(View.INVISIBLE);
    }

	private void showTitleAndImage(String title, String url) {
		if (titleView != null) {
			titleView.setText(title);
		}

		if (imageView != null) {
			ImageLoader.getInstance().displayImage(url,
					imageView, GiftDisplayOptions.options, new BigGiftImageListener(this));
		}

	}

	private int screenWidth;

	/**
	 * The start point shared by initView, prepareAnimation and startAnimation.
	 */
	int startX, startY;

	final void prepareAnimation() {
		// UNSPECIFIED specs give the content's natural size, which is needed to centre the view
		// and to move it fully off-screen on exit.
		int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		measure(width, height);

		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();

		idle = false;

		// Resets the position because the exit phase leaves the view past the top-left corner.
		setX(startX);
		setY(startY);

		startAnimation(measuredWidth, measuredHeight);
	}

	private void startAnimation(int width, int height) {
		setVisibility(View.VISIBLE);

		// compute the target point, 27 degrees below the start line
		float targetX = (screenWidth - width) * 0.5f;
		// Example: screenWidth 1080 and width 400 give targetX 340 and targetY = 100 + 740 *
		// tan(27°) ≈ 100 + 377 = 477.
		float targetY = (float) startY + (float) ((screenWidth - targetX) * Math.tan(0.47123889803846897));

		AnimatorSet set = new AnimatorSet();

		// first decelerate animation
		float[] fromValues = new float[] { startX, startY, 0.2f };
		// The third value goes from 0.2 to 1 on entry and back to 0.2 on exit, animated together
		// with x and y.
		float[] toValues = new float[] { targetX, targetY, 1f };

		ValueAnimator enterAnimator = ValueAnimator.ofObject(new FloatArrayEvaluator(), fromValues,
				toValues);
		enterAnimator.setInterpolator(new DecelerateInterpolator(2));
		enterAnimator.setDuration(2000);

		enterAnimator.addUpdateListener(new BigGiftAnimUpdateListener(this));

		// pause animator
		ValueAnimator pauseAnimator = ValueAnimator.ofInt(0, 3);
		// The values 0 to 3 only pace this phase; its length comes from animDuration.
		pauseAnimator.addUpdateListener(new BigGiftPauseListener(this));
		pauseAnimator.setDuration(animDuration);

		// last accelerate animator
		fromValues = new float[] { targetX, targetY, 1f };
		// x = -width puts the view's right edge at 0, and moving up by its height lifts it above
		// the target line.
		toValues = new float[] { 0 - width, targetY - height, 0.2f };
		ValueAnimator exitAnimator = ValueAnimator.ofObject(new FloatArrayEvaluator(), fromValues, toValues);

		exitAnimator.setInterpolator(new AccelerateInterpolator(2));
		exitAnimator.setDuration(500);

		exitAnimator.addUpdateListener(new BigGiftExitUpdateListener(this));

		// With the default pause, the whole sequence takes 2000 + 3000 + 500 = 5500 ms.
		set.playSequentially(enterAnimator, pauseAnimator, exitAnimator);
		set.start();
		
		set.addListener(new BigGiftAnimEndListener(this));
	}

	public void setLoadNextBigGiftListener(BigGiftAnimListener loadNextListener) {
		this.loadNextListener = loadNextListener;
	}

	public void setPauseListener(com.bralefen.sdk.liveinteract.gift.callback.BigGiftPauseListener pauseListener) {
		this.pauseListener = pauseListener;
	}

	BigGiftAnimListener loadNextListener;
	com.bralefen.sdk.liveinteract.gift.callback.BigGiftPauseListener pauseListener;

	/**
	 * Returns false only when busy. A bean without gift info or sender returns true but plays
	 * nothing and leaves idle unchanged.
	 */
	public boolean playGift(ChatBean chatBean) {
		if (!idle) {
			return false;
		}

		String title = null;

		if (chatBean != null && chatBean.giftInfo != null && chatBean.sender != null) {
			String name = chatBean.sender.getVerifiedName();
			
			title = name + "发送了一个" + chatBean.giftInfo.giftname;
			
			// This local shadows the field, which is updated only for a positive result.
			long animDuration = 0;
			// Amount tiers are below 1000, 1000 to 2999, and 3000 or more. For example, an amount
			// of 1500 reads the second duration preference.
			if (chatBean.giftInfo.amount < 1000) {
				animDuration = PreferenceManager.getLiveGiftAnimationDuration1();
			} else if (chatBean.giftInfo.amount < 3000) {
				animDuration = PreferenceManager.getLiveGiftAnimationDuration2();
			} else if (chatBean.giftInfo.amount >= 3000) {
				animDuration = PreferenceManager.getLiveGiftAnimationDuration3();
			}
			if (animDuration > 0) {
				this.animDuration = (int) animDuration;
			}
		} else {
			return true;
		}
		
		EffectType type = getEffectType(chatBean);
		// The effect path needs both a mapped gift id and an attached effect view. Passing this as
		// the finish listener makes the effect's end call onAnimFinished.
		if (type != null && effectGiftView != null) {
			idle = false;
			effectGiftView.play(type, this, pauseListener, title);
		} else {
			idle = false;
			showTitleAndImage(title, chatBean.giftInfo.getAnimPic());
		}
		
		return true;
	}
	
	/**
	 * Maps fixed gift id strings to effect types; any other id, or missing gift info, gives null.
	 */
	private EffectType getEffectType(ChatBean bean) {
		if (bean.giftInfo != null) {
			String sid = bean.giftInfo.giftid;
			if("332".equals(sid)) {
				return EffectType.CAR;
			} else if("337".equals(sid)) {
				return EffectType.PLANE;
			} else if("349".equals(sid)) {
				return EffectType.FLOWER;
			} else if("365".equals(sid)) {
				return EffectType.TUHAO;
			} else if("1003".equals(sid)) {
				return EffectType.BJD;
			} else if("364".equals(sid)) {
				return EffectType.XIONGCHE;
			}
		}
		return null;
	}

	@Override
	public void clearAnimation() {
		// Also stops any effect animation running in the attached effect view.
		super.clearAnimation();

		if (effectGiftView != null) {
			effectGiftView.clearAnimation();
		}
	}

	public void setEffectGiftView(EffectGiftView effectGiftView) {
		this.effectGiftView = effectGiftView;
	}

	@Override
	public void onAnimFinished() {
		// Idle is set before notifying, so the listener can call playGift right away and have it
		// accepted.
		idle = true;

		if (loadNextListener != null) {
			loadNextListener.onBigGiftAnimShown(this);
		}
	}

}
