/*
 * Holds one content view between a header and a footer, and lets the user pull the content down to
 * refresh or up to load more. dispatchTouchEvent turns finger movement into pullDownY (zero or
 * positive) or pullUpY (zero or negative) at half speed, and onLayout shifts all three views by
 * their sum. A small state machine sets the header and footer texts. On release past the header or
 * footer height it calls the listener and holds the view open until refreshFinish or
 * loadmoreFinish shows the result. backTask then slides the views back. initViews resolves the
 * three views from the children on first use.
 */
package com.daldavan.chongqinghandline.utils.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.utils.widget.pulltorefresh.pullableview.Pullable;

/**
 * 下拉刷新, 上拉加载更多的布局. 第一个子视图(id 为 head_view 的头部除外)为内容视图, 内容视图在顶部时可下拉,
 * 在底部时可上拉; 松开时超过头部(尾部)高度则回调 OnRefreshListener, 结束后调用 refreshFinish / loadmoreFinish.
 */
public class PullToRefreshLayout extends RelativeLayout {
    /**
     * Result codes accepted by refreshFinish and loadmoreFinish; any value other than SUCCEED
     * shows the failure text.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * INIT is idle; RELEASE_TO_REFRESH and RELEASE_TO_LOAD mean pulled past the threshold;
     * REFRESHING and LOADING wait for the caller; DONE shows the result until the views are back
     * at rest.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;
    /** 手指移动距离与视图移动距离之比 */
    private static final float RATIO = 2f;

    private int state = INIT;
    private OnRefreshListener mListener;
    private View headView;
    private View contentView;
    private View footView;
    private TextView headText;
    private TextView footText;
    /**
     * The move handling changes one pull only while the other is zero, so at most one of pullDownY
     * and pullUpY is nonzero during a drag.
     */
    private float pullDownY;
    private float pullUpY;
    private float lastY;
    /**
     * Set when a finger is added or lifted, so the next MOVE only updates lastY; otherwise the
     * jump between two pointers' Y values would count as a pull.
     */
    private boolean skipMove;
    /** 本次手势拉动的起点和是否已经拉动 */
    private float downOffset;
    /**
     * Becomes true once the pull has changed by more than 8 px since ACTION_DOWN; from then on the
     * children receive a cancel.
     */
    private boolean dragged;

    /**
     * Animation step run every 10 ms. It moves each pull one approach step toward its rest value:
     * the header height while refreshing, the footer height while loading, otherwise 0. It
     * reschedules itself until both pulls arrive, and once the view is fully closed and not busy
     * it returns to INIT, which also resets the texts.
     */
    private final Runnable backTask = new Runnable() {
        @Override
        public void run() {
            float targetDown = state == REFRESHING ? getRefreshDist() : 0;
            float targetUp = state == LOADING ? -getLoadmoreDist() : 0;
            pullDownY = approach(pullDownY, targetDown);
            pullUpY = approach(pullUpY, targetUp);
            requestLayout();
            // Exact equality is reached because approach returns the target itself once the
            // remaining gap fits in one step.
            if (pullDownY != targetDown || pullUpY != targetUp) {
                postDelayed(this, 10);
            } else if (pullDownY == 0 && pullUpY == 0 && state != REFRESHING && state != LOADING) {
                changeState(INIT);
            }
        }
    };

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 刷新结束
     *
     * @param refreshResult SUCCEED 或 FAIL
     */
    public void refreshFinish(int refreshResult) {
        // Ignored unless a refresh is in progress, so a late or repeated call does nothing.
        if (state != REFRESHING) {
            return;
        }
        changeState(DONE);
        if (headText != null) {
            headText.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        }
        removeCallbacks(backTask);
        // The 500 ms delay leaves the result text visible before the header slides back; with
        // state at DONE, backTask targets 0.
        postDelayed(backTask, 500);
    }

    /**
     * 加载结束
     *
     * @param refreshResult SUCCEED 或 FAIL
     */
    public void loadmoreFinish(int refreshResult) {
        if (state != LOADING) {
            return;
        }
        changeState(DONE);
        if (footText != null) {
            footText.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        }
        removeCallbacks(backTask);
        postDelayed(backTask, 500);
    }

    /**
     * DONE keeps the result text set by the finish methods. Any other state sets fresh texts, and
     * a state that belongs to the other end shows the idle text.
     */
    private void changeState(int to) {
        state = to;
        if (headText != null && to != DONE) {
            headText.setText(to == RELEASE_TO_REFRESH ? "释放立即刷新" : to == REFRESHING ? "正在刷新..." : "下拉刷新");
        }
        if (footText != null && to != DONE) {
            footText.setText(to == RELEASE_TO_LOAD ? "释放立即加载" : to == LOADING ? "正在加载..." : "上拉加载更多");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // initViews returns at once after it first succeeds; calling it here also covers layouts
        // built in code, where onFinishInflate is not called.
        initViews();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                skipMove = false;
                // Records the pull at the start of the gesture, so dragged is measured from there
                // even when the view was already held open.
                downOffset = pullDownY - pullUpY;
                dragged = false;
                // Stops a running slide-back so the finger takes over the views where they are.
                removeCallbacks(backTask);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                skipMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Divided by RATIO: a finger move of 100 px pulls the view 50 px.
                float dy = (ev.getY() - lastY) / RATIO;
                lastY = ev.getY();
                if (skipMove) {
                    skipMove = false;
                    break;
                }
                // Continues a pull that is already under way. A new pull starts only on a downward
                // move while nothing is pulled up, no load is running and the content is at its
                // top.
                if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && state != LOADING && canPullDown())) {
                    // Clamped at 0, so pushing back past the rest point ends the down pull instead
                    // of going negative.
                    pullDownY = Math.max(0, pullDownY + dy);
                    if (state != REFRESHING) {
                        // While refreshing the state is left alone and the pull only moves the
                        // view; with a 150 px header, a 160 px pull shows the release text and a
                        // 140 px pull the idle text.
                        changeState(pullDownY >= getRefreshDist() ? RELEASE_TO_REFRESH : INIT);
                    }
                } else if (pullUpY < 0 || (dy < 0 && state != REFRESHING && canPullUp())) {
                    pullUpY = Math.min(0, pullUpY + dy);
                    if (state != LOADING) {
                        changeState(-pullUpY >= getLoadmoreDist() ? RELEASE_TO_LOAD : INIT);
                    }
                }
                if (pullDownY > 0 || pullUpY < 0) {
                    requestLayout();
                }
                // An 8 px change in pull since the start of the gesture marks it as a drag.
                if (Math.abs(pullDownY - pullUpY - downOffset) > 8) {
                    dragged = true;
                }
                if (dragged) {
                    // Once the gesture is a drag, the children get a cancel instead of the move,
                    // so the list stops scrolling and no click fires.
                    return cancelChildren(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Read before the state changes below; it decides whether the children receive a
                // cancel or the real release.
                boolean pulled = dragged;
                // A cancel only drops a pending release; no refresh or load starts.
                if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    if (state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
                        changeState(INIT);
                    }
                } else if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                }
                removeCallbacks(backTask);
                // In REFRESHING or LOADING the slide-back settles at the header or footer height
                // instead of 0.
                post(backTask);
                if (pulled) {
                    return cancelChildren(ev);
                }
                break;
        }
        // Always returns true, so this layout keeps receiving the rest of the gesture even when no
        // child took ACTION_DOWN.
        super.dispatchTouchEvent(ev);
        return true;
    }

    /** 拉动时子视图收到取消事件, 不再滚动或响应点击 */
    private boolean cancelChildren(MotionEvent ev) {
        // A copy is sent so the caller's event is not changed; the copy is recycled after
        // dispatch.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    private boolean canPullDown() {
        if (contentView instanceof Pullable) {
            return ((Pullable) contentView).canPullDown();
        }
        // Without Pullable, the content counts as at its top when it cannot scroll up any further.
        return contentView != null && !contentView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        if (contentView instanceof Pullable) {
            return ((Pullable) contentView).canPullUp();
        }
        return contentView != null && !contentView.canScrollVertically(1);
    }

    /**
     * Moves a third of the remaining gap but at least 2 dp, and snaps to the target once within
     * one step. With 2 dp at 6 px, going from 90 to 0 gives 60, 40, 26.7, 17.8, 11.8, 5.8, then 0.
     */
    private float approach(float value, float target) {
        float diff = target - value;
        float step = Math.max(Math.abs(diff) / 3, dp(2));
        return Math.abs(diff) <= step ? target : value + Math.signum(diff) * step;
    }

    private float getRefreshDist() {
        // The header's measured height, or 50 dp before it is measured; a pull at least this far
        // arms a refresh.
        return headView != null && headView.getMeasuredHeight() > 0 ? headView.getMeasuredHeight() : dp(50);
    }

    private float getLoadmoreDist() {
        return footView != null && footView.getMeasuredHeight() > 0 ? footView.getMeasuredHeight() : dp(50);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * 找出头部, 内容和尾部. 布局中没有 id 为 head_view 的头部时自建头部; 布局为 头部, 内容, 尾部 三个子视图时
     * 使用布局中的尾部, 否则自建尾部.
     */
    private void initViews() {
        // Runs its body only once: it stops after contentView is set, and waits while there are no
        // children yet.
        if (contentView != null || getChildCount() == 0) {
            return;
        }
        View head = findViewById(R.id.head_view);
        // Only a direct child counts as the header; a head_view nested deeper in the hierarchy is
        // not used.
        if (head != null && head.getParent() == this) {
            headView = head;
        } else {
            headText = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.widget_refresh_head, this, false);
            headView = headText;
            // Inserted at index 0, so the content becomes the first child that is not the header.
            addView(headView, 0);
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headView) {
                contentView = getChildAt(i);
                break;
            }
        }
        // A footer from the layout is used only when the children are exactly header, content,
        // footer in that order; any other arrangement gets a generated footer added at the end.
        if (getChildCount() == 3 && getChildAt(0) == headView && getChildAt(1) == contentView) {
            footView = getChildAt(2);
        } else {
            footText = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.widget_refresh_foot, this, false);
            footView = footText;
            addView(footView);
        }
        // Applies the texts for the current state to any generated header and footer.
        changeState(state);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        initViews();
        super.onLayout(changed, l, t, r, b);
        if (contentView == null) {
            return;
        }
        // Only one pull is nonzero during a drag, so offset is that pull: +60 shifts all three
        // views down 60 px and exposes the header above the content.
        int offset = (int) (pullDownY + pullUpY);
        int contentHeight = contentView.getMeasuredHeight();
        // The header ends where the content starts and the footer starts where it ends, so at
        // offset 0 the header lies entirely above the top edge.
        headView.layout(0, offset - headView.getMeasuredHeight(), headView.getMeasuredWidth(), offset);
        contentView.layout(0, offset, contentView.getMeasuredWidth(), offset + contentHeight);
        footView.layout(0, offset + contentHeight, footView.getMeasuredWidth(),
                offset + contentHeight + footView.getMeasuredHeight());
    }

    public interface OnRefreshListener {
        /** 下拉刷新 */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /** 上拉加载更多 */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
