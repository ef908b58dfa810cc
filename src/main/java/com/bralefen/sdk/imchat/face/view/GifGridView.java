/*
 * Follows a drag that begins when startDrag is called and tracks the finger across grid cells.
 * Each change of cell is reported with screen coordinates, and lifting or cancelling reports the
 * first and last cells. While dragging, every touch is consumed; otherwise the GridView handles
 * touches as usual.
 */
package com.bralefen.sdk.imchat.face.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * 动态表情网格：长按某个表情后开始拖动，手指移过的表情通过 GifGridTouchMoveListener 报告，抬起时结束
 */
public class GifGridView extends GridView {

    private GifGridTouchMoveListener touchMoveListener;
    private boolean dragging;
    private int startPosition = INVALID_POSITION;
    private int currentPosition = INVALID_POSITION;

    public GifGridView(Context context) {
        super(context);
    }

    public void setGifGridViewTouchMoveListener(GifGridTouchMoveListener listener) {
        this.touchMoveListener = listener;
    }

    /**
     * 从 position 处开始拖动
     */
    public void startDrag(int position) {
        dragging = true;
        startPosition = position;
        currentPosition = position;
        // Stops an enclosing scrolling parent from taking over the gesture while the drag lasts;
        // released again on up or cancel.
        requestDisallowInterceptTouchEvent(true);
        // The first report has from equal to to and no event, so the finger position falls back to
        // the cell's top-left corner.
        notifyMoved(position, position, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Points between cells (INVALID_POSITION) and moves within the same cell are
                // ignored, so each report is a real change of cell.
                if (position != INVALID_POSITION && position != currentPosition) {
                    int from = currentPosition;
                    currentPosition = position;
                    notifyMoved(from, position, ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                requestDisallowInterceptTouchEvent(false);
                if (touchMoveListener != null) {
                    touchMoveListener.onItemCleared(startPosition, currentPosition);
                }
                // Reset after the listener call, so onItemCleared still gets the real start and
                // last cells.
                startPosition = INVALID_POSITION;
                currentPosition = INVALID_POSITION;
                return true;
            default:
                return true;
        }
    }

    private void notifyMoved(int from, int to, MotionEvent ev) {
        if (touchMoveListener == null) {
            return;
        }
        // Children are indexed from the first visible item: with item 8 first visible, position 10
        // is child 2; a cell off screen gives null and the location stays 0,0.
        View item = getChildAt(to - getFirstVisiblePosition());
        int[] location = new int[2];
        if (item != null) {
            item.getLocationOnScreen(location);
        }
        float x = ev != null ? ev.getRawX() : location[0];
        float y = ev != null ? ev.getRawY() : location[1];
        touchMoveListener.onItemMoved(from, to, x, y, location[0], location[1]);
    }
}
