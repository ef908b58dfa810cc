/*
 * Extends the refresh list so that, when pinning is on and the adapter is a PinnedHeader, the
 * header of the section holding the first visible row is drawn over the list top after the rows.
 * One header view is kept across draws and rebound through getSectionViewCache. When the next
 * section's header scrolls into the pinned header's space, the pinned header is shifted up by the
 * overlap, so it looks pushed out.
 */
package com.bralefen.views.listview.pinned;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.bralefen.views.listview.RefreshListView;

/**
 * 下拉刷新/上拉加载的分组列表: 适配器是 PinnedHeader 且 setPinned(true) 时, 当前第一行所在组的
 * 组头固定画在列表顶部, 下一组的组头滚上来时把它顶出去
 */
public class PinnedHeaderRefreshListView extends RefreshListView {

    private PinnedHeader pinnedAdapter;
    private boolean pinned;
    /** 组头是否半透明; 唯一的调用者设为 false(不透明), 固定组头照常绘制 */
    private boolean headerTranslucent;
    private View pinnedView;

    public PinnedHeaderRefreshListView(Context context) {
        super(context);
    }

    public PinnedHeaderRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter type leaves this null, and dispatchDraw then returns before drawing a
        // pinned header.
        pinnedAdapter = adapter instanceof PinnedHeader ? (PinnedHeader) adapter : null;
        // The kept header view came from the previous adapter, so it is dropped.
        pinnedView = null;
        super.setAdapter(adapter);
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
        invalidate();
    }

    public void setHeaderIsTranslucent(boolean translucent) {
        this.headerTranslucent = translucent;
    }

    /** 外部的滚动监听(列表自己的滚动处理之后调用) */
    public void setExterOnScorllListener(OnScrollListener listener) {
        setOnMyScrollListener(listener);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first, so the pinned header lands on top of them.
        super.dispatchDraw(canvas);
        if (!pinned || pinnedAdapter == null || getChildCount() == 0) {
            return;
        }
        // Subtracting the list's header views turns the list position into an adapter position; a
        // negative result skips drawing.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        ListAdapter adapter = (ListAdapter) pinnedAdapter;
        if (first < 0 || first >= adapter.getCount()) {
            return;
        }
        // 第一行本身就是组头且完整露出时不需要再画
        View firstChild = getChildAt(0);
        if (pinnedAdapter.isSectionHeader(first) && firstChild.getTop() >= 0) {
            return;
        }
        // bound again on every draw so the header follows the adapter's data (e.g. a comment count)
        pinnedView = pinnedAdapter.getSectionViewCache(pinnedAdapter.getSectionPosition(first), pinnedView, this);
        if (pinnedView == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Exact width with unspecified height lets the header choose its own height on each draw.
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = pinnedView.getMeasuredHeight();
        pinnedView.layout(0, 0, width, height);
        int offset = 0;
        // Looks for the next section header among the visible rows. If its top is above the pinned
        // height, the pinned header moves up. For example, height 60 and top 40 give offset -20.
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position >= adapter.getCount()) {
                break;
            }
            if (pinnedAdapter.isSectionHeader(position)) {
                int top = getChildAt(i).getTop();
                if (top < height) {
                    offset = top - height;
                }
                break;
            }
        }
        // The translate is wrapped in save/restore so the shift doesn't carry over into later
        // drawing.
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedView.draw(canvas);
        canvas.restoreToCount(save);
    }
}
