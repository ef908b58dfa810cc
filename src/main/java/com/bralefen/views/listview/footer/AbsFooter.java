/*
 * Tracks a list footer's state (normal, refresh or no-more) on top of a LinearLayout and turns
 * each real change into one call to a transition hook that subclasses implement. setState picks
 * the hook from the old and new state, then records the new one. The class also keeps a normal
 * height, a visible height that subclasses write, and the no-more and loading tip strings that
 * subclasses read when they show text.
 */
package com.bralefen.views.listview.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class AbsFooter extends LinearLayout implements
		Footer {

	/**
	 * Stays -1 until a subclass records a visible height; getVisiableHeight returns it unchanged.
	 */
	protected int height = -1;

	private int mNormalHeight;

	private String noMoreTip = "没有更多了";
	private String loadingTip = "正在加载中...";

	private enum State {
		NORMAL,
		REFRESH,
		NO_MORE
	}

	private AbsFooter.State mLastState = State.NORMAL;

	public AbsFooter(Context context) {
		super(context);
	}

	public AbsFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFooterNormalHeight(int normalHeight) {
		mNormalHeight = normalHeight;
	}

	public int getFooterNormalHeight() {
		return mNormalHeight;
	}

	public void setStateNormal() {
		setState(State.NORMAL);
	}

	public boolean isStateNormal() {
		return mLastState == State.NORMAL;
	}

	public void setStateRefresh() {
		setState(State.REFRESH);
	}

	public boolean isStateRefresh() {
		return mLastState == State.REFRESH;
	}

	public void setStateNoMore() {
		setState(State.NO_MORE);
	}

	public boolean isStateNoMore() {
		return mLastState == State.NO_MORE;
	}

	private void setState(AbsFooter.State state) {
		// Repeating the current state returns here, so a hook never runs twice in a row; for
		// example, two setStateRefresh calls run action_normal_to_refresh only once.
		if (mLastState == state) {
			return;
		}

		if (isStateNormal()) {
			if (state == State.REFRESH) {
				action_normal_to_refresh();
			} else if (state == State.NO_MORE) {
				action_normal_to_nomore();
			}

		} else if (isStateRefresh()) {
			if (state == State.NORMAL) {
				action_refresh_to_normal();
			} else if (state == State.NO_MORE) {
				action_refresh_to_nomore();
			}

		} else if (isStateNoMore()) {
			if (state == State.NORMAL) {
				action_nomore_to_normal();
			} else if (state == State.REFRESH) {
				action_nomore_to_refresh();
			}
		}

		// The new state is stored only after the hook returns, so inside a hook the isState
		// queries still report the old state.
		mLastState = state;
	}

	public int getVisiableHeight() {
		return height;
	}

	public void setFootText(String text) {
		noMoreTip = text;
	}

	public String getFooterNoMoreTips() {
		return noMoreTip;
	}

	public void setFootLoadingText(String text) {
		loadingTip = text;
	}

	public String getFooterLoadingText() {
		return loadingTip;
	}

	/**
	 * Subclasses apply the height to their own views.
	 */
	public abstract void setVisiableHeight(int height);

	public abstract void updateFooterHeight(int delta);
	
}
