/*
 * GridView that measures itself tall enough to show every row, so that an enclosing scroll
 * container does the scrolling.
 */
package com.daldavan.chongqinghandline.utils.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView, 高度按全部内容计算, 用于 ScrollView 中.
 */
public class OtherGridView extends GridView {

    public OtherGridView(Context context) {
        super(context);
    }

    public OtherGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST height lets GridView measure all rows; shifting by two keeps the
        // value within the bits MeasureSpec uses for size, clear of its mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
