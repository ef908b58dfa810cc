/*
 * Lets a pull-to-refresh header track which of five states it is in: normal, ready, refreshing,
 * success and failed. Every state change goes through setState, which calls one action_* hook on
 * the subclass for each listed transition and then records the new state. The hook sees the old
 * state, because mLastState is written only after it returns. When a refresh starts, setState
 * stamps the start time in beginMillis. Subclasses own the layout: they implement the height and
 * tips methods, keep height current and read the normal height as their threshold.
 */
package com.bralefen.views.listview.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 头部刷新的抽象布局class定义
 */
public abstract class AbsRefreshHeader extends LinearLayout implements RefreshHeaderInterface {

	protected final int ROTATE_ANIM_DURATION = 300;
	/**
	 * Starts at NORMAL, and setState is the only method here that changes it, so the is* queries
	 * always reflect the last state passed to setState.
	 */
	protected State mLastState = State.NORMAL;

	public State getStatus() {
		return mLastState;
	}

	protected enum State {
		NORMAL, READY, REFRESH, SUCCESS, FAILED
	}

	/**
	 * Starts at -1 until a subclass's setVisiableHeight stores the first non-negative height, so
	 * getVisiableHeight can return -1 before any layout update.
	 */
	protected int height = -1;

	public void setHeaderNormalHeight(int normalHeight) {
		mNormalHeight = normalHeight;
	}

	public int getHeaderNormalHeight() {
		return mNormalHeight;
	}
	/**
	 * Stays 0 until setHeaderNormalHeight is called; subclasses compare against it and against
	 * twice its value, so with 0 even a zero height counts as pulled far enough.
	 */
	private int mNormalHeight = 0;
	
	public AbsRefreshHeader(Context context) {
		super(context);
	}

	public AbsRefreshHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsRefreshHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	abstract public TextView getTipsStatusTv();

	@Override
	abstract public TextView getTipsContentTv();

	/**
	 * 开始刷新的时间时间点
	 */
	protected long beginMillis = 0;
	
	public long getBeginMillis() {
		return beginMillis;
	}
	
	public int getVisiableHeight() {
		return height;
	}

	@Override
	abstract public void setVisiableHeight(int visiableHeight);

	/**
	 * 刷新头文件高度的更新
	 * @param delta 相对的高度变化值（可以是负数）
	 */
	@Override
	abstract public void updateHeaderHeight(int delta);

	@Override
	abstract public void setShowTips(boolean show);

	/***
	 * @return 当前状态为正常状态
	 */
	public boolean isStateNormal() {
		return mLastState == State.NORMAL;
	}

	/**
	 * @return 当前处于准备下拉刷新状态
	 */
	public boolean isStateReady() {
		return mLastState == State.READY;
	}

	/**
	 * @return 当前处于刷新结束（成功或者失败）状态
	 */
	public boolean isStateFinish() {
		// SUCCESS and FAILED both count as finished, and subclasses freeze height changes in that
		// case.
		return mLastState == State.FAILED || mLastState == State.SUCCESS;
	}

	public boolean isStateSuccess() {
		return mLastState == State.SUCCESS;
	}

	public boolean isStateFailed() {
		return mLastState == State.FAILED;
	}

	public void setStateNormal() {
		setState(State.NORMAL);
	}

	public void setStateReady() {
		setState(State.READY);
	}

	public void setStateRefresh() {
		setState(State.REFRESH);
	}

	public boolean isStateRefresh() {
		return mLastState == State.REFRESH;
	}

	public void setStateSuccess() {
		setState(State.SUCCESS);
	}

	public void setStateFailed() {
		setState(State.FAILED);
	}

	public void setState(State state) {
		// Setting the current state again does nothing, so no hook fires and a running refresh
		// keeps its original beginMillis.
		if (mLastState == state) {
			return;
		}
		if (isStateNormal()) {
			if (state == State.READY) {
				action_normal_to_ready();
			} else if (state == State.REFRESH) {
				// The refresh start time is taken only when entering REFRESH from NORMAL or READY,
				// the two ways a refresh can begin here.
				beginMillis = System.currentTimeMillis();
				action_normal_to_refresh();
			}
		} else if (isStateReady()) {
			if (state == State.REFRESH) {
				beginMillis = System.currentTimeMillis();
				action_ready_to_refresh();
			} else if (state == State.NORMAL) {
				action_ready_to_normal();
			}
		} else if (isStateRefresh()) {
			if (state == State.SUCCESS) {
				action_refresh_to_success();
			} else if (state == State.FAILED) {
				action_refresh_to_failed();
			} else if (state == State.NORMAL) {
				action_refresh_to_normal();
			}
		} else if (isStateSuccess()) {
			if (state == State.NORMAL) {
				action_success_to_normal();
			}
		} else if (isStateFailed()) {
			if (state == State.NORMAL) {
				action_failed_to_normal();
			}
		}

		// The state is stored even for pairs with no branch above, such as NORMAL to SUCCESS, so
		// those changes happen silently without any hook.
		mLastState = state;
	}
}
