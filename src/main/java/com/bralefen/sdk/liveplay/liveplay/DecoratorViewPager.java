/*
 * A swipeable pager that two separate switches can lock: setCanScroll (the ScrollController hook)
 * and forbiddenScroll/cancelForbiddenScroll. Each touch event is first copied to the registered
 * touch views. While the pager is active, it asks the nested parent not to intercept, so the pager
 * keeps the gesture.
 */
package com.bralefen.sdk.liveplay.liveplay;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.detail.view.ScrollController;

import java.util.ArrayList;
import java.util.List;

public class DecoratorViewPager extends ViewPager implements ScrollController {

    private boolean canScroll = true;
    /**
     * Scrolling is accepted only when canScroll is true and forbidden is false, so either switch
     * alone blocks it.
     */
    private boolean forbidden = false;
    private ViewGroup nestedParent;
    private List<View> touchViews = new ArrayList<>();

    public DecoratorViewPager(Context context) {
        super(context);
    }

    public DecoratorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedParent(ViewGroup nestedParent) {
        this.nestedParent = nestedParent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch views get their copy even while scrolling is blocked; the pager itself then
        // returns false and consumes nothing.
        if (touchViews != null) {
            for (View view : touchViews) {
                view.dispatchTouchEvent(ev);
            }
        }
        if (canScroll && !forbidden) {
            if (nestedParent != null) {
                nestedParent.requestDisallowInterceptTouchEvent(true);
            }
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (nestedParent != null) {
            nestedParent.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (nestedParent != null) {
            nestedParent.requestDisallowInterceptTouchEvent(true);
        }
        // An IllegalArgumentException from the pager's own touch handling is printed and the event
        // is reported as unhandled instead of being thrown on.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setCanScroll(boolean flag) {
        canScroll = flag;
    }

    public void forbiddenScroll() {
        forbidden = true;
    }

    public void cancelForbiddenScroll() {
        forbidden = false;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * Null views are ignored, and a view added twice receives each event twice.
     */
    public void setTouchView(View v) {
        if (v != null) {
            touchViews.add(v);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Touch views are dropped once the pager leaves the window and must be registered again
        // after a reattach.
        touchViews.clear();
    }
}
