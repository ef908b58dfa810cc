/*
 * Draws a refresh header from an inflated layout with two frame-animated images, a spacer view and
 * an optional tips area. updateHeaderHeight takes drag deltas, clamps them by state and passes the
 * result to setVisiableHeight. That method resizes the container and grows the spacer with the
 * extra height. As the height crosses the normal height, updateHeaderHeight moves between NORMAL
 * and READY. The inherited setState then calls the action_* hooks here, which swap the visible
 * image, start or stop the frame animations and set the status text.
 */
package com.bralefen.views.listview.header;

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

/**
 * 这个view用来显示顶部刷新
 *
 */

public class RefreshHeaderCartoon extends AbsRefreshHeader {
	
	private Context mContext = null;

	protected LinearLayout container = null;
	private View bottomView = null;
	
	private ImageView mNormalImg = null;
	private ImageView mRefreshImg = null;
	
	private boolean isReduceHeaderHeight = false;
	/**
	 * Cached on the first resize and changed in place afterwards. The cast works because initView
	 * gives the container LinearLayout params, which addView keeps.
	 */
	private LinearLayout.LayoutParams containerParams = null;
	private LinearLayout.LayoutParams bottomParams = null;
	
	private LinearLayout tipsLayout = null;
	private TextView tipsStatusTv = null;
	private TextView tipsContentTv = null;
	
	public RefreshHeaderCartoon(Context context) {
		super(context);
		initView(context);
	}
	
	public RefreshHeaderCartoon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RefreshHeaderCartoon(Context context, AttributeSet attrs, int defStyle) {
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
	
	private AnimationDrawable animationRefresh = null;
	private AnimationDrawable animationNormal = null;
	private void initView(Context context) {
		mContext = context;
		// The layout is inflated with a null parent, so its root gets no layout params from XML.
		// The next line sets full width and wrapped height explicitly.
		container = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.hj_ui_listview_header_cartoon, null);
		container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		mNormalImg = (ImageView)container.findViewById(R.id.img_normal);
		mRefreshImg = (ImageView)container.findViewById(R.id.img_refresh);
		bottomView = container.findViewById(R.id.view_bottom);
		tipsLayout = (LinearLayout)container.findViewById(R.id.layout_tips);
		tipsStatusTv = (TextView)container.findViewById(R.id.tv_status);
		tipsContentTv = (TextView)container.findViewById(R.id.tv_tips);
		tipsLayout.setVisibility(View.GONE);

		// Both images use the same animation-list background, so the casts below to
		// AnimationDrawable depend on that drawable being one.
		mNormalImg.setBackgroundResource(R.drawable.hj_ui_refresh_loading_anim);
		animationNormal = (AnimationDrawable)mNormalImg.getBackground();
		
		mRefreshImg.setBackgroundResource(R.drawable.hj_ui_refresh_loading_anim);
		animationRefresh = (AnimationDrawable)mRefreshImg.getBackground();	
		addView(container);
		// The header is a LinearLayout, and bottom gravity keeps the container pinned to its
		// bottom edge.
		setGravity(Gravity.BOTTOM);
	}

	/**
	 * 刷新头文件高度的更新
	 * @param delta 相对的高度变化值（可以是负数）
	 */
	@Override
    public void updateHeaderHeight(int delta) {
		// Nothing changes for a zero delta, or while a finished state is shown until it is reset
		// to NORMAL.
		if (delta == 0) {
			return;
		}
    	if (isStateFinish()) {
			return;
		}
		int determinHeight = 0;
		// While refreshing, the height is kept between the normal height and twice that. With
		// normal 100 and height 150, a delta of +80 gives min(200, 230) = 200, and -80 gives
		// max(100, 70) = 100.
		if (isStateRefresh()) {
			if (delta > 0) {
				determinHeight = getHeaderNormalHeight() * 2;
				setVisiableHeight(Math.min(determinHeight, getVisiableHeight()+delta));
			} else {
				determinHeight = getHeaderNormalHeight();
				setVisiableHeight(Math.max(determinHeight, getVisiableHeight()+delta));
			}
		} else {
			// Otherwise the delta is trimmed so the height stays within 0 and twice the normal
			// height. With normal 100 and height 180, +50 becomes +20, reaching 200; with height
			// 30, -50 becomes -30, reaching 0.
			if (getVisiableHeight() + delta >= getHeaderNormalHeight()*2) {
				delta = getHeaderNormalHeight()*2-getVisiableHeight();
			} else if (getVisiableHeight() + delta <= 0) {
				delta = -getVisiableHeight();
			}
			setVisiableHeight(getVisiableHeight() + delta);
			// Crossing the normal height switches between NORMAL and READY. It is checked after
			// resizing so the state matches the new height.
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
		if (visiableHeight < 0 || container == null) {
			return;
		}
		if (height == visiableHeight) {
			return ;
		}
		// The flag records whether this call shrinks the header. Only a shrink resets the spacer
		// below.
		if (getVisiableHeight() < visiableHeight) {
			isReduceHeaderHeight = false;
		} else {
			isReduceHeaderHeight = true;
		}
		height = visiableHeight;
		// Each call writes the same params object and reassigns it, and that reassignment requests
		// the new layout.
		if (containerParams == null) {
			containerParams = (LinearLayout.LayoutParams)container.getLayoutParams();
		}
		containerParams.height = height;
		container.setLayoutParams(containerParams);
	
		// Height above normal goes to the spacer. With normal 100 and a new height of 160, the
		// spacer gets 60.
		if (height >= getHeaderNormalHeight()) {
			int newHeight = height - getHeaderNormalHeight();
			if (bottomParams == null) {
				bottomParams = (LinearLayout.LayoutParams)bottomView.getLayoutParams();
			}
			bottomParams.height = newHeight;
			bottomView.setLayoutParams(bottomParams);
		}
		
		// When shrinking to the normal height or below, any spacer height left from earlier is
		// cleared. The > 0 check skips a layout pass when it is already 0.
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
		// The READY look shows the normal image with its animation running and the refresh
		// animation stopped.
		mRefreshImg.setVisibility(View.INVISIBLE);
		mNormalImg.setVisibility(View.VISIBLE);
		animationRefresh.stop();
		animationNormal.start();
		tipsStatusTv.setText("松开刷新");
	}

	@Override
	public void action_normal_to_refresh() {
		// setState has already set the time just before this hook, so the stored value is this
		// later reading.
		beginMillis = System.currentTimeMillis();
		mNormalImg.setVisibility(View.INVISIBLE);
		mRefreshImg.setVisibility(View.VISIBLE);
		animationRefresh.start();
		animationNormal.stop();
		tipsStatusTv.setText("刷新中");
	}

	@Override
	public void action_ready_to_refresh() {
		beginMillis = System.currentTimeMillis();
		mNormalImg.setVisibility(View.INVISIBLE);
		mRefreshImg.setVisibility(View.VISIBLE);
		animationRefresh.start();
		animationNormal.stop();
		tipsStatusTv.setText("刷新中");
	}

	@Override
	public void action_ready_to_normal() {
		mRefreshImg.setVisibility(View.INVISIBLE);
		mNormalImg.setVisibility(View.VISIBLE);
		animationRefresh.stop();
		animationNormal.start();
		tipsStatusTv.setText("下拉刷新");
	}

	@Override
	public void action_refresh_to_success() {
		// The success, failed and back-to-normal hooks each return to the normal image and its
		// animation. They differ only in the status text, and the refresh-to-normal hook sets
		// none.
		mRefreshImg.setVisibility(View.INVISIBLE);
		mNormalImg.setVisibility(View.VISIBLE);
		animationRefresh.stop();
		animationNormal.start();
		tipsStatusTv.setText("刷新成功");
	}

	@Override
	public void action_refresh_to_failed() {
		mRefreshImg.setVisibility(View.INVISIBLE);
		mNormalImg.setVisibility(View.VISIBLE);
		animationRefresh.stop();
		animationNormal.start();
		tipsStatusTv.setText("刷新失败");
	}

	@Override
	public void action_refresh_to_normal() {
		mRefreshImg.setVisibility(View.INVISIBLE);
		mNormalImg.setVisibility(View.VISIBLE);
		animationRefresh.stop();
		animationNormal.start();
		animationRefresh.stop();
	}

	@Override
	public void action_success_to_normal() {
		mRefreshImg.setVisibility(View.INVISIBLE);
		mNormalImg.setVisibility(View.VISIBLE);
		animationRefresh.stop();
		animationNormal.start();
		tipsStatusTv.setText("下拉刷新");
	}

	@Override
	public void action_failed_to_normal() {
		mRefreshImg.setVisibility(View.INVISIBLE);
		mNormalImg.setVisibility(View.VISIBLE);
		animationRefresh.stop();
		animationNormal.start();
		tipsStatusTv.setText("下拉刷新");
	}
}
