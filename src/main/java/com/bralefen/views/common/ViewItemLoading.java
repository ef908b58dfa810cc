/*
 * Shows the shared loading layout inside a box of fixed height, either given by the caller or
 * derived from the screen size.
 */
package com.bralefen.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.utils.GlobalFunctions;

public class ViewItemLoading extends RelativeLayout{
	public ViewItemLoading(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, 0);
	}

	public ViewItemLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, 0);
	}

	public ViewItemLoading(Context context) {
		super(context);
		initView(context, 0);
	}
	
	public ViewItemLoading(Context context, int height){
		super(context);
		initView(context, height);
	}


	private void initView(Context context, int height){
		
		// Set before the edit-mode check, so the layout editor also sees a transparent background.
		setBackgroundResource(android.R.color.transparent);
		
		if(isInEditMode()){
			return;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Zero means derive: the screen height minus the status bar and two 48dp bars; e.g.
		// density 3 and a 72px status bar give 72 + 288 = 360, so a 2000px screen yields 1640.
		if(height == 0){
			int barsHeight = (int) (GlobalFunctions.getStatusBarHeight(context) + 48 * dm.density * 2);
			height = dm.heightPixels - barsHeight;
		}
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		ViewGroup v = (ViewGroup)View.inflate(context, R.layout.hj_ui_common_loading_view, null);
		addView(v, layoutParams);
	}
}
