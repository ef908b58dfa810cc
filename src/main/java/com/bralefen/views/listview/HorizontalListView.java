/*
 * Lays every adapter item out side by side and scrolls them by moving the children, not by
 * scrolling the view itself. A GestureDetector turns drags into offset changes, and turns taps and
 * long presses into item callbacks found by hit-testing the children. Any adapter change rebuilds
 * all children through refill. onLayout then measures them, clamps the offset to the content width
 * and places them. During a touch the optional ScrollController is told to stop scrolling and not
 * intercept; it is released on up or cancel.
 */
package com.bralefen.views.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.bralefen.detail.view.ScrollController;

/**
 * 横向列表(直播间观众头像条): 子项从左到右排开, 手指左右拖动滚动, 点击/长按交给
 * OnItemClickListener/OnItemLongClickListener; 手指在条内时让外层翻页(ScrollController)不抢事件
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels scrolled from the left edge, kept between 0 and contentWidth minus the view width.
     */
    private int scrollOffset;
    /**
     * Sum of the children's measured widths, recomputed in each onLayout and used by clamp.
     */
    private int contentWidth;
    private ScrollController scrollController;
    private final GestureDetector gestureDetector;

    /**
     * Both a change and an invalidation rebuild every child from scratch.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refill();
        }

        @Override
        public void onInvalidated() {
            refill();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous X minus the current X, so dragging left gives a
                // positive value, a larger offset, and reveals items further right.
                scrollTo(scrollOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The child index equals the adapter position, because refill adds one child per
                // item in order.
                int position = positionAt(e);
                if (position >= 0) {
                    performItemClick(getChildAt(position), position, adapter.getItemId(position));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int position = positionAt(e);
                OnItemLongClickListener listener = getOnItemLongClickListener();
                if (position >= 0 && listener != null) {
                    listener.onItemLongClick(HorizontalListView.this, getChildAt(position), position,
                            adapter.getItemId(position));
                }
            }
        });
    }

    public void setScrollController(ScrollController scrollController) {
        this.scrollController = scrollController;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaching from the old adapter stops its changes from rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter starts scrolled fully to the left.
        scrollOffset = 0;
        refill();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Selection isn't supported: there is never a selected view, and setSelection does nothing.
     */
    @Override
    public void setSelection(int position) {
    }

    private void refill() {
        // Every child is dropped and recreated with a null convertView, so no views are recycled
        // and the cost grows with the item count.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // Items without params default to their own width and the full height.
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An unbounded width lets each item take its natural width; the height is limited to
            // the view's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            x += child.getMeasuredWidth();
        }
        contentWidth = x;
        // Re-clamped because the content or the view may have shrunk. For example, content 500,
        // width 400 and offset 300 give an offset of 100.
        scrollOffset = clamp(scrollOffset);
        // The first child starts at minus the offset, so an offset of 100 places it at x = -100.
        x = -scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private int clamp(int offset) {
        int max = Math.max(0, contentWidth - getWidth());
        return Math.max(0, Math.min(offset, max));
    }

    private void scrollTo(int offset) {
        int clamped = clamp(offset);
        // dx is how far the children move. Going from offset 50 to 80 gives dx = -30, shifting
        // every child 30 px left without a relayout.
        int dx = scrollOffset - clamped;
        scrollOffset = clamped;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
        invalidate();
    }

    private int positionAt(MotionEvent e) {
        if (adapter == null) {
            return -1;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Half-open bounds, so a point on a shared edge belongs to the right-hand child.
            if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                    && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollController != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Sent on every down and move, so the outer scroller stays blocked for the
                    // whole gesture.
                    scrollController.setCanScroll(false);
                    scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    scrollController.setCanScroll(true);
                    scrollController.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // Children get the event before the detector. Returning true keeps the rest of the gesture
        // coming to this view.
        super.dispatchTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        return true;
    }
}
