/*
 * A vertical scroll view that overrides onTouchEvent to return false, so it never consumes touch
 * events itself.
 */
package com.bralefen.sdk.hjbaseui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyNoScrollView extends ScrollView {

    public MyNoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNoScrollView(Context context) {
        super(context);
    }

    public MyNoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 禁用掉ScrollView的滑动功能
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Unhandled events travel back up to the parent views.
        return false;
    }
}
