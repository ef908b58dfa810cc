/*
 * ListView that requests older items when the user drags down while the list is already at the
 * top. dispatchTouchEvent watches the raw gesture and fires the listener at most once per gesture,
 * and only while no load is running. The caller then reports the number of rows it added with
 * setOffset and ends the load with onDropDownComplete, which moves the selection so the previously
 * first row stays in view.
 */
package com.daldavan.chongqinghandline.utils.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 聊天列表: 已在顶部时继续下拉, 回调 OnDropDownListener 加载更早的消息; 加载后调用 setOffset(新增条数)
 * 和 onDropDownComplete(), 列表停在原来的第一条消息处.
 */
public class DropDownListView extends ListView {
    private OnDropDownListener onDropDownListener;
    private boolean isLoading;
    /** 每次下拉手势只加载一次 */
    private boolean dropped;
    private int offset;
    private float downY;
    private int touchSlop;

    public DropDownListView(Context context) {
        super(context);
        init(context);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDropDownListener(OnDropDownListener onDropDownListener) {
        this.onDropDownListener = onDropDownListener;
    }

    /**
     * @param offset 本次加载的条数
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void onDropDownComplete() {
        isLoading = false;
        if (offset > 0) {
            // New rows are inserted above the old ones, so after 20 are added the old first row is
            // at index 20; selecting it keeps that row in view.
            setSelection(offset);
        }
        // Reset so that a later completion without setOffset does not jump again.
        offset = 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Re-armed at the start of each new touch.
                dropped = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Fires only when the finger is more than the touch slop below where it went down
                // and the list cannot scroll up any further.
                if (!isLoading && !dropped && onDropDownListener != null && ev.getY() - downY > touchSlop
                        && !canScrollVertically(-1)) {
                    isLoading = true;
                    dropped = true;
                    onDropDownListener.onDropDown();
                }
                break;
        }
        // Every event still reaches the ListView, so normal scrolling and clicks keep working.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnDropDownListener {
        void onDropDown();
    }
}
