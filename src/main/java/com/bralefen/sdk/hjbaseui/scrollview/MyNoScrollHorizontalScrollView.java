/*
 * A horizontal scroll view whose onTouchEvent always returns false, so its own touch handling
 * never consumes events.
 */
package com.bralefen.sdk.hjbaseui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyNoScrollHorizontalScrollView extends HorizontalScrollView {

    public MyNoScrollHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNoScrollHorizontalScrollView(Context context) {
        super(context);
    }

    public MyNoScrollHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 禁用掉ScrollView的滑动功能
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false reports the event as unhandled, so it goes back up to the parent views.
        return false;
    }

}
