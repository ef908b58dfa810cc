/*
 * Draws a refresh header from an inflated layout with three same-drawable images (normal, ready,
 * refreshing), a spacer view and an optional tips area. updateHeaderHeight clamps drag deltas by
 * state and passes the result to setVisiableHeight. That method resizes the container, grows the
 * spacer with the extra height and moves between NORMAL and READY at the normal height. The
 * inherited setState calls the action_* hooks here. They show exactly one image for the READY,
 * refreshing and normal looks, and they start a rotation on the refresh image while refreshing and
 * cancel it otherwise.
 */
package com.bralefen.views.listview.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;

/**
 * 这个view用来显示顶部刷新
 *
 */

public class RefreshHeaderChili extends AbsRefreshHeader {
	
	private Context mContext = null;

	protected LinearLayout container = null;
	private View bottomView = null;
	
	private ImageView mNormalImg = null;
	/**
	 * Only one of the three images is made visible per look. The ready image is shown only in
	 * READY.
	 */
	private ImageView mReadyImg = null;
	private ImageView mRefreshImg = null;
	
	private boolean isReduceHeaderHeight = false;
	private LinearLayout.LayoutParams containerParams = null;
	private LinearLayout.LayoutParams bottomParams = null;
	
	private LinearLayout tipsLayout = null;
	private TextView tipsStatusTv = null;
	private TextView tipsContentTv = null;
	
	public RefreshHeaderChili(Context context) {
		super(context);
		initView(context);
	}
	
	public RefreshHeaderChili(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RefreshHeaderChili(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	@Override
	public void setShowTips(boolean show) {
		if (show) {
			tipsLayout.setVisibility(View.VISIBLE);
		} else {
			tipsLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public TextView getTipsStatusTv() {
		return tipsStatusTv;
	}
	
	@Override
	public TextView getTipsContentTv() {
		return tipsContentTv;
	}
	
	/**
	 * One Animation instance shared by every refresh: started on mRefreshImg when refreshing
	 * begins and cancelled by every other hook.
	 */
	private Animation m_animation_rotation = null;
	private void initView(Context context) {
		mContext = context;
		// Inflated with a null parent, so the root has no layout params. The next line supplies
		// LinearLayout params, which the later casts in setVisiableHeight rely on.
		container = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.hj_ui_listview_header, null);
		container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		mNormalImg = (ImageView)container.findViewById(R.id.img_normal);
		mRefreshImg = (ImageView)container.findViewById(R.id.img_refresh);
		mReadyImg = (ImageView)container.findViewById(R.id.img_ready);
		bottomView = container.findViewById(R.id.view_bottom);
		tipsLayout = (LinearLayout)container.findViewById(R.id.layout_tips);
		tipsStatusTv = (TextView)container.findViewById(R.id.tv_status);
		tipsContentTv = (TextView)container.findViewById(R.id.tv_tips);
		tipsLayout.setVisibility(View.GONE);
		
		mNormalImg.setBackgroundResource(R.drawable.hj_ui_refresh);
		mReadyImg.setBackgroundResource(R.drawable.hj_ui_refresh);
		mRefreshImg.setBackgroundResource(R.drawable.hj_ui_refresh);
        // A linear interpolator replaces the XML one, so the rotation turns at a constant speed
        // with no ease-in or ease-out at each cycle.
        m_animation_rotation = AnimationUtils.loadAnimation(mContext, R.anim.hj_ui_header_anim_purple);
        LinearInterpolator lin = new LinearInterpolator();
        m_animation_rotation.setInterpolator(lin);
		addView(container);
		// Bottom gravity keeps the container at the header's bottom edge as its height changes.
		setGravity(Gravity.BOTTOM);
	}

	/**
	 * 刷新头文件高度的更新
	 * @param delta 相对的高度变化值（可以是负数）
	 */
	@Override
    public void updateHeaderHeight(int delta) {
		// Zero deltas and finished states leave the height unchanged.
		if (delta == 0) {
			return;
		}
    	if (isStateFinish()) {
			return;
		}
		int determinHeight = 0;
		// While refreshing, the height is held between normal and double normal. With normal 80
		// and height 100, +100 gives 160 and -50 gives 80.
		if (isStateRefresh()) {
			if (delta > 0) {
				determinHeight = getHeaderNormalHeight() * 2;
				setVisiableHeight(Math.min(determinHeight, getVisiableHeight()+delta));
			} else {
				determinHeight = getHeaderNormalHeight();
				setVisiableHeight(Math.max(determinHeight, getVisiableHeight()+delta));
			}
		} else {
			// In NORMAL and READY the result is trimmed to 0 to double normal. With normal 80 and
			// height 150, +30 becomes +10, reaching 160.
			if (getVisiableHeight() + delta >= getHeaderNormalHeight()*2) {
				delta = getHeaderNormalHeight()*2-getVisiableHeight();
			} else if (getVisiableHeight() + delta <= 0) {
				delta = -getVisiableHeight();
			}
			setVisiableHeight(getVisiableHeight() + delta);
			// The NORMAL/READY switch uses the height just set. Reaching exactly normal counts as
			// ready, and anything below it returns to normal.
			if (isStateNormal()) {
				if (getVisiableHeight() >= getHeaderNormalHeight()) {
					setStateReady();
				}
			} else if (isStateReady()) {
				if (getVisiableHeight() < getHeaderNormalHeight()) {
					setStateNormal();
				}
			}
		}
    }

	@Override
	public void setVisiableHeight(int visiableHeight) {
		// Negative heights are ignored, which also keeps the -1 initial value from being written
		// to layout params.
		if (visiableHeight < 0 || container == null) {
			return;
		}
		if (height == visiableHeight) {
			return ;
		}
		// Equal heights returned above, so reaching this else means the header is shrinking.
		if (getVisiableHeight() < visiableHeight) {
			isReduceHeaderHeight = false;
		} else {
			isReduceHeaderHeight = true;
		}

		height = visiableHeight;
		if (containerParams == null) {
			containerParams = (LinearLayout.LayoutParams)container.getLayoutParams();
		}
		containerParams.height = height;
		container.setLayoutParams(containerParams);
	
		// The spacer absorbs height above normal. With normal 80 and a new height of 130, it gets
		// 50.
		if (height >= getHeaderNormalHeight()) {
			int newHeight = height - getHeaderNormalHeight();
			if (bottomParams == null) {
				bottomParams = (LinearLayout.LayoutParams)bottomView.getLayoutParams();
			}
			bottomParams.height = newHeight;
			bottomView.setLayoutParams(bottomParams);
		}
		
		// Shrinking to normal or below zeroes any leftover spacer height. The > 0 check avoids a
		// needless relayout.
		if (isReduceHeaderHeight && height <= getHeaderNormalHeight()) {
			if (bottomParams == null) {
				bottomParams = (LinearLayout.LayoutParams)bottomView.getLayoutParams();
			}
			if (bottomParams.height > 0) {
				bottomParams.height = 0;
				bottomView.setLayoutParams(bottomParams);
			} 
		}
	}

	@Override
	public void action_normal_to_ready() {
		// Leaving NORMAL for READY cancels any rotation before showing only the ready image.
		m_animation_rotation.cancel();
		mNormalImg.setVisibility(View.INVISIBLE);
		mReadyImg.setVisibility(View.VISIBLE);
		mRefreshImg.setVisibility(View.INVISIBLE);
		tipsStatusTv.setText("松开刷新");
	}

	@Override
	public void action_normal_to_refresh() {
		beginMillis = System.currentTimeMillis();
		// The rotation starts before the image becomes visible, so it is already turning when
		// first drawn.
		mRefreshImg.startAnimation(m_animation_rotation);
		mNormalImg.setVisibility(View.INVISIBLE);
		mReadyImg.setVisibility(View.INVISIBLE);
		mRefreshImg.setVisibility(View.VISIBLE);
		tipsStatusTv.setText("刷新中");
	}

	@Override
	public void action_ready_to_refresh() {
		mRefreshImg.startAnimation(m_animation_rotation);
		beginMillis = System.currentTimeMillis();
		mNormalImg.setVisibility(View.INVISIBLE);
		mReadyImg.setVisibility(View.INVISIBLE);
		mRefreshImg.setVisibility(View.VISIBLE);
		tipsStatusTv.setText("刷新中");
	}

	@Override
	public void action_ready_to_normal() {
		m_animation_rotation.cancel();
		mNormalImg.setVisibility(View.VISIBLE);
		mReadyImg.setVisibility(View.INVISIBLE);
		mRefreshImg.setVisibility(View.INVISIBLE);
		tipsStatusTv.setText("下拉刷新");
	}

	@Override
	public void action_refresh_to_success() {
		// On success or failure the rotation is cancelled, but the refresh image stays visible
		// until the next change back to normal.
		m_animation_rotation.cancel();
		mNormalImg.setVisibility(View.INVISIBLE);
		mReadyImg.setVisibility(View.INVISIBLE);
		mRefreshImg.setVisibility(View.VISIBLE);
		tipsStatusTv.setText("刷新中");
	}

	@Override
	public void action_refresh_to_failed() {
		m_animation_rotation.cancel();
		mNormalImg.setVisibility(View.INVISIBLE);
		mReadyImg.setVisibility(View.INVISIBLE);
		mRefreshImg.setVisibility(View.VISIBLE);
		tipsStatusTv.setText("刷新中");
	}

	/**
	 * Each return to NORMAL shows only the normal image and cancels the rotation. This one leaves
	 * the status text unchanged.
	 */
	@Override
	public void action_refresh_to_normal() {
		mNormalImg.setVisibility(View.VISIBLE);
		mReadyImg.setVisibility(View.INVISIBLE);
		mRefreshImg.setVisibility(View.INVISIBLE);
		m_animation_rotation.cancel();
	}

	@Override
	public void action_success_to_normal() {
		mNormalImg.setVisibility(View.VISIBLE);
		mReadyImg.setVisibility(View.INVISIBLE);
		mRefreshImg.setVisibility(View.INVISIBLE);
		m_animation_rotation.cancel();
		// Success-to-normal and failed-to-normal set the same status text, so the header looks the
		// same after either result.
		tipsStatusTv.setText("下拉刷新");
	}

	@Override
	public void action_failed_to_normal() {
		mNormalImg.setVisibility(View.VISIBLE);
		mReadyImg.setVisibility(View.INVISIBLE);
		mRefreshImg.setVisibility(View.INVISIBLE);
		m_animation_rotation.cancel();
		tipsStatusTv.setText("下拉刷新");
	}
}
