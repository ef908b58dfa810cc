/*
 * ExpandableListView that lets PullToRefreshLayout pull down only when the list is fully scrolled
 * to the top, and pull up only when its last row is fully shown.
 */
package com.daldavan.chongqinghandline.utils.widget.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class PullableExpandableListView extends ExpandableListView implements Pullable {

    public PullableExpandableListView(Context context) {
        super(context);
    }

    public PullableExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        if (getCount() == 0) {
            // An empty list allows both pulls.
            return true;
        }
        // The first row must be on screen with its top at or below the list's top edge.
        return getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0;
    }

    @Override
    public boolean canPullUp() {
        if (getCount() == 0) {
            return true;
        }
        if (getLastVisiblePosition() == getCount() - 1) {
            // Child indexes count from the first visible row, so the last row's view is at the
            // last visible position minus the first.
            View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
            return last != null && last.getBottom() <= getMeasuredHeight();
        }
        return false;
    }
}
