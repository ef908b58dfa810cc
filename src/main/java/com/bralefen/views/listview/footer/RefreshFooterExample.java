/*
 * Shows a tip text and a frame-animated loading image from an inflated layout, and maps each
 * footer state transition to a text change plus starting or stopping the animation. The refresh
 * state is the only one with the animation visible. Height requests resize the inflated container,
 * and drag deltas are clamped between the normal height and twice that height.
 */
package com.bralefen.views.listview.footer;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;

public class RefreshFooterExample extends AbsFooter {

	private TextView tipsText = null;
	private ImageView loadingImg = null;
	private LinearLayout container = null;
	private AnimationDrawable animationDrawable = null;

	public RefreshFooterExample(Context context) {
		super(context);
		initView(context);
	}

	public RefreshFooterExample(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void showAnim() {
		if (loadingImg != null) {
			loadingImg.setVisibility(View.VISIBLE);
			animationDrawable.start();
		}
	}

	private void hiddenAnim() {
		if (loadingImg != null) {
			loadingImg.setVisibility(View.GONE);
			animationDrawable.stop();
		}
	}

	private void initView(Context context) {

		LayoutInflater inflater = LayoutInflater.from(context);

		container = (LinearLayout) inflater.inflate(
				R.layout.hj_ui_listview_footer_refresh, null);
		container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		tipsText = (TextView) container.findViewById(R.id.tv_tips);
		loadingImg = (ImageView) container.findViewById(R.id.img_loading);

		loadingImg.setBackgroundResource(R.drawable.hj_ui_refresh_loading_anim);
		// The AnimationDrawable is read back from the image's background right after the resource
		// is set, so showAnim and hiddenAnim drive that drawable.
		animationDrawable = (AnimationDrawable) loadingImg.getBackground();
		
		tipsText.setText("更多...");
		// Starts hidden and stopped so the initial normal state shows no animation.
		hiddenAnim();

		setGravity(Gravity.TOP);
		addView(container);
	}

	@Override
	public void action_normal_to_refresh() {
		tipsText.setText(getFooterLoadingText());
		showAnim();
	}

	@Override
	public void action_normal_to_nomore() {
		// Leaves the animation alone, because it is already hidden in the normal state.
		tipsText.setText(getFooterNoMoreTips());
	}

	@Override
	public void action_refresh_to_normal() {
		tipsText.setText("更多...");
		hiddenAnim();
	}

	@Override
	public void action_refresh_to_nomore() {
		tipsText.setText(getFooterNoMoreTips());
		hiddenAnim();
	}

	@Override
	public void action_nomore_to_normal() {
		tipsText.setText("更多...");
	}

	@Override
	public void action_nomore_to_refresh() {
		tipsText.setText(getFooterLoadingText());
		showAnim();
	}

	@Override
	public void setFootText(String text) {
		super.setFootText(text);
		// The new text shows at once only in the no-more state; otherwise it is stored and shown
		// the next time that state is entered.
		if(this.isStateNoMore()){
			tipsText.setText(getFooterNoMoreTips());
		}
	}

	@Override
	public void setVisiableHeight(int height) {
		if (height < 0 || container == null) {
			return;
		}

		// Skips the relayout when the height is unchanged; since the field starts at -1, the first
		// valid call always applies.
		if (this.height == height) {
			return;
		}

		this.height = height;
		// The cast holds because initView gave the container LinearLayout params.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container
				.getLayoutParams();
		params.height = height;
		container.setLayoutParams(params);
	}

	@Override
	public void updateFooterHeight(int delta) {
		if (delta == 0) {
			return;
		}

		// A positive delta shrinks the footer down to at least the normal height: with normal 100,
		// visible 120 and delta 30, 90 becomes 100. A negative delta grows it up to twice normal:
		// with visible 180 and delta -40, 220 becomes 200.
		if (delta > 0) {
			int tmp = getVisiableHeight() - delta;
			setVisiableHeight(Math.max(getFooterNormalHeight(), tmp));

		} else {
			int tmp = getVisiableHeight() + (-delta);
			setVisiableHeight(Math.min(getFooterNormalHeight() * 2, tmp));
		}
	}

}
