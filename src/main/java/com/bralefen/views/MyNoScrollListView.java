/*
 * A ListView that never shows the overscroll effect and measures itself tall enough to hold every
 * row, so it has nothing to scroll on its own.
 */
package com.bralefen.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MyNoScrollListView extends ListView {

    public MyNoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyNoScrollListView(Context context) {
        super(context);
        initView();
    }

    public MyNoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
    @SuppressLint("NewApi")
    private void initView() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(View.OVER_SCROLL_NEVER); 
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by 2 to
        // fit. AT_MOST lets ListView add up the heights of all its rows.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
