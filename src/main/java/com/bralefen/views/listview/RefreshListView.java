/*
 * Adds pull-to-refresh and load-more behaviour to a ListView. It does this by placing a header
 * view above the rows and a footer view below them, and both start at zero visible height. The
 * superclass touch hooks actionDown, actionMove and actionUp resize the header or footer from
 * damped finger deltas. On release they pick a ScrollBack kind and start the Scroller, and
 * computeScroll then applies the scroller's Y as a visible height on each frame. Scroll callbacks
 * keep the footer's visibility in step and start a load when the list comes to rest at its end.
 * Callers report completion through setHeaderRefreshFinish and setFooterRefreshFinish, and
 * mLoadMoreFinish allows only one footerRefresh call in flight.
 */
package com.bralefen.views.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.views.listview.footer.AbsFooter;
import com.bralefen.views.listview.footer.RefreshFooterExample;
import com.bralefen.views.listview.header.AbsRefreshHeader;
import com.bralefen.views.listview.header.HeaderFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * The view registers itself as its own scroll listener, so callers should use
 * setOnMyScrollListener; calling setOnScrollListener from outside replaces this view and stops
 * footer updates and load-more triggering.
 */
public class RefreshListView extends RefreshAbsListView implements AbsListView.OnScrollListener {

	public static final String TAG = "RefreshListView";

	private Context mContext = null;

	/**
	 * Divisor for small finger deltas in resetHeaderDetaCoordinate, which damps how fast the
	 * header or footer stretches.
	 */
	private static final float OFFSET_RADIO = 1.3f;
	private Scroller mScroller = null;
	/**
	 * The last first-visible index seen by onScroll; it starts at -1 so the first onScroll call
	 * always passes the change check.
	 */
	private int firstViableItem = -1;

	AbsRefreshHeader mRefreshHeader = null;
	
	private AbsFooter mRefreshFooter = null;
	/**
	 * Measured once in initView; this is the header's resting height while refreshing and its
	 * target after a click refresh.
	 */
	private int mHeadHeight = 0;
	/**
	 * Measured once in initView; actionUp springs the footer back to this height, or down to zero.
	 */
	private int mFooterHeight = 0;

	Handler mHandler = null;
	/**
	 * The kind of animation the Scroller is running; computeScroll reads it to pick which view
	 * receives currY and how to clamp it.
	 */
	ScrollBack mScrollBack = null;

	/**
	 * Set during a drag to whichever of the header or footer was last pulled; actionUp reads it
	 * and then resets it.
	 */
	private PullType mPullType = PullType.RESET;
	private FooterVisibleType mFooterVisibleType = FooterVisibleType.DEFAULT_NORMAL;
	/**
	 * A value of 0 means there is no previous point; actionUp sets it back to 0.
	 */
	private int mYCoordinateLast;
	private int mYCoordinateDeta;
	private int mYCoordinateCurrent;
	/**
	 * The total count reported by onScroll; for a ListView this includes header and footer views.
	 */
	private int mTotalItemCount;
	private OnScrollListener mScrollListener = null;
	/**
	 * True when no load-more is in flight; startLoadMore clears it and setFooterRefreshFinish sets
	 * it again.
	 */
	private boolean mLoadMoreFinish = true;
	private boolean mShowTips = false;
	private PauseOnScrollListener mPauseOnScrollListener = null;

	public RefreshListView(Context context) {
		super(context);
		initView(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	/** RefreshListView 初始化 */
	private void initView(Context context, AttributeSet attrs) {
		// header_hj是自定义的header,不能在预览中显示。
		if (isInEditMode()) {
			// In edit mode every field stays null, and computeScroll performs the same check so it
			// never touches the Scroller.
			return;
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
		// Registered before the header and footer exist; onScroll checks mRefreshFooter for null
		// before using it.
		setOnScrollListener(this);

		mContext = context;
		mHandler = new Handler();
		mScroller = new Scroller(mContext, new LinearInterpolator());
		// The default listener passes scroll states to the image loader with pauseOnScroll false
		// and pauseOnFling true, so image loading pauses only during flings.
		mPauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
		if (attrs != null) {
			TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.hj_ui_REFRESH_LISTVIEW);
			if (a != null) {
				if (a.hasValue(R.styleable.hj_ui_REFRESH_LISTVIEW_hj_ui_show_tips)) {
					// show_tips defaults to false when the attribute is absent.
					mShowTips = a.getBoolean(R.styleable.hj_ui_REFRESH_LISTVIEW_hj_ui_show_tips, false);
				}
			}
			a.recycle();
		}
		// header初始化
		mRefreshHeader = HeaderFactory.getMum(context);
		// The header is measured before it is added so its natural height is known; setting the
		// visible height to 0 afterwards hides it while setHeaderNormalHeight keeps that height.
		measureView(mRefreshHeader);
		mHeadHeight = mRefreshHeader.getMeasuredHeight();
		mRefreshHeader.setHeaderNormalHeight(mHeadHeight);
		addHeaderView(mRefreshHeader);
		mRefreshHeader.setVisiableHeight(0);
		mRefreshHeader.setShowTips(mShowTips);
		//footer初始化
		mRefreshFooter = new RefreshFooterExample(mContext);
		// The footer follows the same measure, store and hide order as the header.
		measureView(mRefreshFooter);
		mFooterHeight = mRefreshFooter.getMeasuredHeight();
		
		mRefreshFooter.setFooterNormalHeight(mFooterHeight);
		addFooterView(mRefreshFooter);
		mRefreshFooter.setVisiableHeight(0);
	}
	
	public void setFootTextViewText(String msg){
		if(mRefreshFooter!=null){
			mRefreshFooter.setFootText(msg);
		}
	}
	
	public void setFootLoadingText(String msg){
		if(mRefreshFooter!=null){
			mRefreshFooter.setFootLoadingText(msg);
		}
	}
	
	/**
	 * 获取Tips状态显示View
	 * 
	 * @return Tips状态显示View 或者 null
	 */
	public TextView getTipsStatusTv() {
		return mRefreshHeader == null ? null : mRefreshHeader.getTipsStatusTv();
	}

	/**
	 * 获取Tips内容显示View
	 * 
	 * @return Tips内容显示View 或者 null
	 */
	public TextView getTipsContentTv() {
		return mRefreshHeader == null ? null : mRefreshHeader.getTipsContentTv();
	}

	/**
	 * 设置HeadView是否显示Tips
	 * 
	 * @param isShow
	 */
	public void setHeaderShowTips(boolean isShow) {
		mShowTips = isShow;
		if (mRefreshHeader != null) {
			mRefreshHeader.setShowTips(mShowTips);
		}
	}

	/** 获取RefreshHeader的初始高度 */
	public int getHeaderNormalHeight() {
		return mHeadHeight;
	}

	/**
	 * This listener receives both scroll callbacks before the internal handling runs.
	 */
	final public void setOnMyScrollListener(OnScrollListener listener) {
		mScrollListener = listener;
	}
	
	public void setPauseOnScrollListener(PauseOnScrollListener pauseOnScrollListener) {
		mPauseOnScrollListener = pauseOnScrollListener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		super.setOnScrollListener(listener);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		
		if (mPauseOnScrollListener != null) {
			mPauseOnScrollListener.onScrollStateChanged(view, scrollState);
		}

		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// 已经显示footer,并且获得的最后一个可见的item的索引 == 所有item的数量 = 正在下拉加载更多
			if (getFooterRefreshEnable() && isAttendToLoadMore() && !mRefreshFooter.isStateNoMore()) {
				startLoadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		mTotalItemCount = totalItemCount;

		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		// 完成一个item滚动时才会触发
		if (firstViableItem == firstVisibleItem) {
			// 第一个显示的item索引没变
			return;
		}
		firstViableItem = firstVisibleItem;

		if (!getFooterRefreshEnable()) {
			// footer 不可用
			return;
		}

		if (mRefreshFooter == null) {
			return;
		}

		updateFooterState();
	}

	/**
	 * At the list's end, the footer height follows the visibility type and a normal footer moves
	 * to the refresh state, so an idle scroll or a release starts loading. Away from the end,
	 * DEFAULT_NORMAL hides the footer only while position 0 is visible, FORCE_SHOW restores the
	 * normal height and FORCE_HIDDEN zeroes it.
	 */
	private void updateFooterState() {
		if (isAttendToLoadMore()) {
			if (mFooterVisibleType == FooterVisibleType.FORCE_HIDDEN) {
				// 强制隐藏
				if (mRefreshFooter.getVisiableHeight() != 0) {
					mRefreshFooter.setVisiableHeight(0);
				}
			} else {
				// 激活显示,高度设置为初始值
				if (mRefreshFooter.getVisiableHeight() < mRefreshFooter.getFooterNormalHeight()) {
					mRefreshFooter.setVisiableHeight(mRefreshFooter.getFooterNormalHeight());
				}
			}

			if (mRefreshFooter.isStateNormal()) {
				mRefreshFooter.setStateRefresh();
			}

		} else {
			if (mFooterVisibleType == FooterVisibleType.DEFAULT_NORMAL) {
				// 默认正常模式
				if (getFirstVisiblePosition() == 0) {
					// 第一个=0->正在显示顶部头部
					if (mRefreshFooter.getVisiableHeight() != 0) {
						mRefreshFooter.setVisiableHeight(0);
					}
				}

			} else if (mFooterVisibleType == FooterVisibleType.FORCE_SHOW) {
				// 强制显示
				if (mRefreshFooter.getFooterNormalHeight() != mRefreshFooter.getVisiableHeight()) {
					mRefreshFooter.setVisiableHeight(mRefreshFooter.getFooterNormalHeight());
				}
			} else if (mFooterVisibleType == FooterVisibleType.FORCE_HIDDEN) {
				// 强制隐藏
				if (mRefreshFooter.getVisiableHeight() != 0) {
					mRefreshFooter.setVisiableHeight(0);
				}
			}
		}
	}

	/**
	 * Guards against repeat loads: if two idle events arrive at the bottom, the second is ignored
	 * until setFooterRefreshFinish sets the flag back to true.
	 */
	private void startLoadMore() {
		if (mLoadMoreFinish == true) {
			mLoadMoreFinish = false;
			if (mOnRefreshListener != null) {
				mOnRefreshListener.footerRefresh();
			}
		}
	}

	/** 外部设置刷新完成 */
	@Override
	public void setHeaderRefreshFinish(final boolean success) {
		if (!mRefreshHeader.isStateRefresh() || mRefreshHeader.isStateNormal()) {
			return;
		}

		long remainTime = System.currentTimeMillis() - mRefreshHeader.getBeginMillis();
		remainTime = getRefreshMinTime() - remainTime > 0 ? getRefreshMinTime() - remainTime : 0;
		if (remainTime > 0) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mHandler.removeCallbacks(this);
					refreshFinishToHidden(success);
				}
			}, remainTime);
		} else {
			refreshFinishToHidden(success);
		}

	}

	/** 完成刷新，进行收缩动画 */
	final void refreshFinishToHidden(boolean success) {
		if (success) {
			mRefreshHeader.setStateSuccess();
		} else {
			mRefreshHeader.setStateFailed();
		}

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mHandler.removeCallbacks(this);
				mScrollBack = ScrollBack.HEADER_REFRESH_TO_HIDDEN;
				startScroll(mRefreshHeader.getVisiableHeight(), -mRefreshHeader.getVisiableHeight());
			}
		}, getFinishStayTime());
	}

	public int getHeaderVisibleHeight() {
		if (mRefreshHeader != null) {
			return mRefreshHeader.getVisiableHeight();
		}
		return 0;
	}

	@Override
	public void setFooterRefreshFinish() {
		// The in-flight flag is cleared before the state check, so a later load can start even
		// when this call returns early.
		mLoadMoreFinish = true;

		if (!mRefreshFooter.isStateRefresh() && !mRefreshFooter.isStateNormal()) {
			return;
		}

		mRefreshFooter.setStateNormal();

		if (mFooterVisibleType == FooterVisibleType.DEFAULT_NORMAL) {
			// 默认正常模式
			if (getLastVisiblePosition() == getCount() - 1 && getFirstVisiblePosition() > 0) {
				// 还有其他的item,所以可以向上滚动
				if (mRefreshFooter.getVisiableHeight() > 0) {
					mScrollBack = ScrollBack.FOOTER_CALL_BACK;
					startScroll(mRefreshFooter.getVisiableHeight(), -mRefreshFooter.getVisiableHeight());
				}
			}
		} else if (mFooterVisibleType == FooterVisibleType.FORCE_SHOW) {
			// 强制显示不处理
		} else if (mFooterVisibleType == FooterVisibleType.FORCE_HIDDEN) {
			// 强制隐藏
			mRefreshFooter.setVisiableHeight(0);
		}

	}

	@Override
	public void refreshByClick() {
		if (mRefreshHeader.isStateNormal() && getHeaderRefreshEnable()) {
			if (mFirstPullCallBackInterface != null) {
				mFirstPullCallBackInterface.action();
			}
			mScrollBack = ScrollBack.HEADER_NORMAL_TO_REFRESH;
			setSelection(0);
			startScroll(mRefreshHeader.getVisiableHeight(), mHeadHeight - mRefreshHeader.getVisiableHeight());
		}
	}

	@Override
	public void setFooterRefreshNoMore(boolean isNoMore) {
		if (isNoMore) {
			mRefreshFooter.setStateNoMore();
		} else {
			mRefreshFooter.setStateNormal();
		}
	}

	@Override
	public void setShowFooterIgnoreAnyCase(boolean isShow) {
		if (isShow) {
			setFooterVisibleType(FooterVisibleType.FORCE_SHOW);
		} else {
			setFooterVisibleType(FooterVisibleType.DEFAULT_NORMAL);
		}
	}

	/**
	 * Applies at once through updateFooterState, which reads mRefreshFooter, so this needs
	 * initView to have run.
	 */
	public void setFooterVisibleType(FooterVisibleType type) {
		mFooterVisibleType = type;
		updateFooterState();
	}

	@Override
	public void setFooterRefreshEnable(boolean enable) {
		super.setFooterRefreshEnable(enable);
		if (!enable) {
			mRefreshFooter.setVisiableHeight(0);
		}
	}

	/** 根据该方法开始特定的滚动 */
	final void startScroll(int from, int distance) {
		startScroll(from, distance, getScrollBackTime());
	}

	/**
	 * Aborts any running animation so that only the newly set mScrollBack applies; the Y axis
	 * carries the height and X stays at 0.
	 */
	private void startScroll(int from, int distance, int duration) {
		if (!mScroller.isFinished()) {
			mScroller.forceFinished(true);
		}
		mScroller.startScroll(0, from, 0, distance, duration);
		invalidate();
	}

	/** 动态修正偏移量 */
	private void resetHeaderDetaCoordinate() {
		if (Math.abs(mYCoordinateDeta) >= 30) {
			mYCoordinateDeta = mYCoordinateDeta / 2;
		} else {
			mYCoordinateDeta = (int) (mYCoordinateDeta / OFFSET_RADIO);
		}
	}

	/** 判断下拉刷新是否被激活 */
	private boolean isAttendToRefresh() {
		return (getFirstVisiblePosition() == 0 && (mRefreshHeader.getVisiableHeight() > 0 || mYCoordinateDeta > 0));
	}

	/** 判断上拉加载是否被激活*/
	private boolean isAttendToLoadMore() {
		return getFirstVisiblePosition() > 0 && (getLastVisiblePosition() + getHeaderViewsCount() + getFooterViewsCount() >= mTotalItemCount) ; 
	}

	@Override
	protected void actionDown(MotionEvent ev) {
		// Stores the first pointer's Y position as the baseline for move deltas.
		mYCoordinateLast = (int) ev.getY(0);
	}

	@Override
	protected void actionMove(MotionEvent ev) {
		mYCoordinateCurrent = (int) ev.getY(0);
		// After actionUp the baseline is 0, so the first move gives a delta of 0 instead of a
		// jump.
		if (mYCoordinateLast == 0) {
			mYCoordinateLast = mYCoordinateCurrent;
		}
		mYCoordinateDeta = mYCoordinateCurrent - mYCoordinateLast;
		mYCoordinateLast = mYCoordinateCurrent;

		if (!getHeaderRefreshEnable() || !isAttendToRefresh()) {// 下拉刷新被enable或者刷新不被激活
		} else {
			// 首次拉动回调
			if (mPullType != PullType.PULL_HEADER && mFirstPullCallBackInterface != null) {
				mFirstPullCallBackInterface.action();
			}

			mPullType = PullType.PULL_HEADER;
			resetHeaderDetaCoordinate();
			// In the failed or finish state dragging does not grow the header; once its height
			// reaches 0 it returns to normal, so later moves can stretch it.
			if (mRefreshHeader.isStateFailed() || mRefreshHeader.isStateFinish()) {
				// 刷新完成或者失败的状态下,Header隐藏;--->此时重新下拉刷新被激活
				if (mRefreshHeader.getVisiableHeight() == 0) {
					mRefreshHeader.setStateNormal();
				}

			} else if (mRefreshHeader.isStateRefresh()) {// 刷新中Header---> 高度设置为初始高度
				mRefreshHeader.updateHeaderHeight(mYCoordinateDeta);
			} else {
				mRefreshHeader.updateHeaderHeight(mYCoordinateDeta);
				// Keeps the list pinned at its top while the header grows.
				setSelection(0);
			}

			if (mOnTouchGestureMode != null) {
				// 回调拖动的方向，以便外部处理其他UI的同样高度变化
				if (mYCoordinateDeta >= 0) {
					mOnTouchGestureMode.touchToBottom(mRefreshHeader.getVisiableHeight());
				} else {
					mOnTouchGestureMode.touchToTop(mRefreshHeader.getVisiableHeight());
				}
			}
		}

		// Footer handling runs after header handling, so in a move where both apply mPullType ends
		// as PULL_FOOTER.
		if (!getFooterRefreshEnable() || !isAttendToLoadMore()) {// 上拉加载被enable或者刷新不被激活
			return;
		}

		// 进入到上拉加载被激活状态
		mPullType = PullType.PULL_FOOTER;
		if (mFooterVisibleType == FooterVisibleType.FORCE_HIDDEN) {
			mRefreshFooter.setVisiableHeight(0);
		} else {
			resetHeaderDetaCoordinate();
			mRefreshFooter.updateFooterHeight(mYCoordinateDeta);
		}

		// A normal footer is switched to refresh so that actionUp calls startLoadMore.
		if (mRefreshFooter.isStateNormal()) {
			mRefreshFooter.setStateRefresh();
		}
	}

	@Override
	protected void actionUp(MotionEvent ev) {
		if (mOnTouchGestureMode != null) {
			// Reports the header height before any release animation starts.
			mOnTouchGestureMode.touchActionUp(mRefreshHeader.getVisiableHeight());
		}

		mYCoordinateLast = 0;

		if (getHeaderRefreshEnable()) {// 下拉刷新 如果可编辑
			// 释放顶端后,恢复底部数据
			if (mPullType == PullType.PULL_HEADER) {// 下拉刷新被激活
				// Pulling the header collapses a visible footer unless it is forced shown; a
				// no-more state is kept, and any other state goes back to normal.
				if (mFooterVisibleType != FooterVisibleType.FORCE_SHOW) {
					if (mRefreshFooter.getVisiableHeight() > 0) {
						// footer本身有高度，隐藏
						mRefreshFooter.setVisiableHeight(0);

						if (!mRefreshFooter.isStateNoMore()) {
							// 非NoMore状态不在被刷新
							mRefreshFooter.setStateNormal();
						}
					}
				}
			}

			// 处理释放后的header动作
			if (mRefreshHeader.isStateReady()) {
				// 释放即 可刷新
				mScrollBack = ScrollBack.HEADER_READY_TO_REFRESH;
				startScroll(mRefreshHeader.getVisiableHeight(),
						-(mRefreshHeader.getVisiableHeight() - mHeadHeight));
				mRefreshHeader.setStateRefresh();
				if (mOnRefreshListener != null) {
					mOnRefreshListener.headerRefresh();
				}
			} else if (mRefreshHeader.isStateNormal()) {
				// 正常状态下、没刷新，隐藏header
				if (mRefreshHeader.getVisiableHeight() > 0) {
					mScrollBack = ScrollBack.HEADER_NORMAL_TO_HIDDEN;
					startScroll(mRefreshHeader.getVisiableHeight(), -mRefreshHeader.getVisiableHeight());
				}
			} else if (mRefreshHeader.isStateRefresh() && mRefreshHeader.getVisiableHeight() > mHeadHeight) {
				// 释放后不可刷新，
				mScrollBack = ScrollBack.HEADER_REFRESH_TO_REFRESH;
				startScroll(mRefreshHeader.getVisiableHeight(),
						-(mRefreshHeader.getVisiableHeight() - mHeadHeight));
			}
		}

		if (getFooterRefreshEnable()) {
			if (mPullType == PullType.PULL_FOOTER) {// 上拉加载被激活
				// During a footer pull the header is dropped at once, without animation.
				if (mRefreshHeader.getVisiableHeight() > 0) {
					// Header本身有高度，隐藏即可
					mRefreshHeader.setVisiableHeight(0);
					mRefreshHeader.setStateNormal();
				}
			}

			// A footer above its normal height springs back to mFooterHeight, and a partly shown
			// footer springs to 0; heights of exactly mFooterHeight or 0 are left alone.
			if (mRefreshFooter.getVisiableHeight() > mFooterHeight) {
				mScrollBack = ScrollBack.FOOTER_CALL_BACK;
				startScroll(mRefreshFooter.getVisiableHeight(),
						-(mRefreshFooter.getVisiableHeight() - mFooterHeight));
			} else if (mRefreshFooter.getVisiableHeight() > 0 && mRefreshFooter.getVisiableHeight() < mFooterHeight) {
				mScrollBack = ScrollBack.FOOTER_CALL_BACK;
				startScroll(mRefreshFooter.getVisiableHeight(), -mRefreshFooter.getVisiableHeight());
			}

			// 处理上拉加载的表现状态
			if (mRefreshFooter.isStateRefresh()) {
				startLoadMore();
			}
		}

		mPullType = PullType.RESET;
	}

	@Override
	public void computeScroll() {

		if (isInEditMode()) {
			// Android studio 预览功能
			return;
		}

		// On each frame the scroller's Y becomes a visible height. The clamps keep a refreshing
		// header at mHeadHeight or above, stop a hiding header at 0 and cap a click refresh at
		// mHeadHeight.
		if (mScroller.computeScrollOffset()) {
			if (getHeaderRefreshEnable()) {
				if (mScrollBack == ScrollBack.HEADER_READY_TO_REFRESH
						|| mScrollBack == ScrollBack.HEADER_REFRESH_TO_REFRESH) {
					// 释放下拉后 成为可刷新
					// 或者正在刷新--->防止在非顶部时的上下跳动
					mRefreshHeader.setVisiableHeight(Math.max(mScroller.getCurrY(), mHeadHeight));
				} else if (mScrollBack == ScrollBack.HEADER_NORMAL_TO_HIDDEN
						|| mScrollBack == ScrollBack.HEADER_REFRESH_TO_HIDDEN) {
					// 隐藏
					mRefreshHeader.setVisiableHeight(Math.max(mScroller.getCurrY(), 0));
				} else if (mScrollBack == ScrollBack.HEADER_NORMAL_TO_REFRESH) {
					// 下拉释放--->成为 "可刷新"
					mRefreshHeader.setVisiableHeight(Math.min(mHeadHeight, mScroller.getCurrY()));
				}
			}

			if (getFooterRefreshEnable()) {
				if (mScrollBack == ScrollBack.FOOTER_CALL_BACK) {
					// footer 回弹
					mRefreshFooter.setVisiableHeight(Math.max(0, mScroller.getCurrY()));
				}
			}

			// Schedules another frame, so computeScroll keeps running until the Scroller finishes.
			postInvalidate();

		} else {
			// When the animation ends, only these two kinds change state. A click refresh starts
			// refreshing only if it reached full height and the header is still normal; other
			// kinds leave mScrollBack as it was.
			if (getHeaderRefreshEnable()) {
				if (mScrollBack == ScrollBack.HEADER_REFRESH_TO_HIDDEN) {
					// 刷新完成 --->正常 ，也就是 降下头部）
					mScrollBack = ScrollBack.RESET;
					mRefreshHeader.setStateNormal();
				} else if (mScrollBack == ScrollBack.HEADER_NORMAL_TO_REFRESH) {
					// 下拉释放 --->可刷新
					mScrollBack = ScrollBack.RESET;
					if (mRefreshHeader.getVisiableHeight() >= mHeadHeight && mRefreshHeader.isStateNormal()) {
						mRefreshHeader.setStateRefresh();
						if (mOnRefreshListener != null) {
							mOnRefreshListener.headerRefresh();
						}
					}
				}
			}
		}
		super.computeScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only the stored context is dropped; the Scroller and other objects built in initView
		// keep their own references.
		mContext = null;
	}

	public boolean canScroll = true;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When canScroll is false, move events are swallowed and reported as handled, while down
		// and up events are still dispatched.
		if(!canScroll && ev.getAction() == MotionEvent.ACTION_MOVE){
			return true;
		}
		
		return super.dispatchTouchEvent(ev);
	}
}
