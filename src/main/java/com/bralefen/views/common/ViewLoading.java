/*
 * Shows the shared loading layout stretched to fill this view and exposes its progress bar through
 * a public field. An animation drawable, when one is set, is started as the view attaches to a
 * window and stopped as it detaches.
 */
package com.bralefen.views.common;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bralefen.sdk.base.R;

public class ViewLoading extends RelativeLayout{
	public ProgressBar progressBar;
	private AnimationDrawable animationDrawable;
	private ImageView loadImageView;
	public ViewLoading(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, 0);
	}

	public ViewLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, 0);
	}

	public ViewLoading(Context context) {
		super(context);
		initView(context, 0);
	}
	
	public ViewLoading(Context context, int height){
		super(context);
		initView(context, 0);
	}


	/**
	 * Returns before inflating in the layout editor, so progressBar stays null there.
	 */
	private void initView(Context context, int height){
		if(isInEditMode()){
			return;
		}
		setBackgroundResource(android.R.color.transparent);
		
		// Both dimensions match the parent, so the loading content covers this view's whole area.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ViewGroup v = (ViewGroup)View.inflate(context, R.layout.hj_ui_common_loading_view, null);
		progressBar = (ProgressBar)v.findViewById(R.id.loading_progressbar);
		addView(v, layoutParams);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (animationDrawable!=null) {
			animationDrawable.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing the reference after stopping means a later attach starts nothing until the
		// field is set again.
		if (animationDrawable!=null) {
			animationDrawable.stop();
			animationDrawable=null;
		}
	}
}
