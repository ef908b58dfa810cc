/*
 * Lets the user reorder a DragAdapter's channels by long-pressing one and sliding the finger over
 * other cells. A long press records the pressed position and dims its cell. From then on
 * onTouchEvent consumes every event: it asks the adapter to move the channel to each new cell the
 * finger reaches and keeps the dim on the moved cell. Lifting the finger or a cancelled gesture
 * ends the drag. Positions below DragAdapter.FIXED_COUNT are never picked up or used as targets.
 */
package com.daldavan.chongqinghandline.utils.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.daldavan.chongqinghandline.utils.widget.gridview.adapter.DragAdapter;

/**
 * 用户频道格子: 编辑状态下长按一个可移动的频道, 然后拖到其它位置即可换位.
 */
public class DragGrid extends OtherGridView implements AdapterView.OnItemLongClickListener {
    /**
     * INVALID_POSITION means no drag is active; while it holds a position, onTouchEvent handles
     * events itself instead of passing them to GridView.
     */
    private int dragPosition = INVALID_POSITION;

    public DragGrid(Context context) {
        super(context);
        setOnItemLongClickListener(this);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!(getAdapter() instanceof DragAdapter)) {
            return false;
        }
        DragAdapter adapter = (DragAdapter) getAdapter();
        // Returning false leaves the long press unhandled when the grid is not in edit mode or
        // when one of the fixed channels is pressed.
        if (!adapter.isEdit() || position < DragAdapter.FIXED_COUNT) {
            return false;
        }
        dragPosition = position;
        view.setAlpha(0.5f);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Each new cell moves the channel one more time: dragging from 4 over 6 calls
                // exchange(4, 6), which puts the dragged channel at 6, so dragPosition follows it
                // there.
                if (position != INVALID_POSITION && position >= DragAdapter.FIXED_COUNT && position != dragPosition) {
                    ((DragAdapter) getAdapter()).exchange(dragPosition, position);
                    dragPosition = position;
                    for (int i = 0; i < getChildCount(); i++) {
                        // Child indexes count from the first visible item, so the dimmed child is
                        // dragPosition minus getFirstVisiblePosition; every child is reset because
                        // the adapter rebinds views after each move.
                        getChildAt(i).setAlpha(i == dragPosition - getFirstVisiblePosition() ? 0.5f : 1f);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the drag so later touches go back to normal GridView handling.
                dragPosition = INVALID_POSITION;
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setAlpha(1f);
                }
                break;
        }
        return true;
    }
}
