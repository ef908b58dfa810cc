// Replacement for the unserved com.astuetz PagerSlidingTabStrip (SDK variant): one text tab per ViewPager page, an indicator under the current one, and a tab-click listener `b`.
package com.astuetz;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Tab click listener: a(index) gets the clicked tab's position. */
    public interface b {
        void a(int index);
    }

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private b tabClickListener;
    private int currentPosition;

    private int indicatorColor = 0xFF666666;
    private int indicatorHeight;
    private int underlineColor = 0x1A000000;
    private int underlineHeight;
    private int dividerColor = 0x1A000000;
    private int dividerPadding;
    private int textSize;
    private ColorStateList textColor = ColorStateList.valueOf(0xFF666666);

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(8);
        underlineHeight = dp(2);
        dividerPadding = dp(12);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // The public com.astuetz strip also listens to onPageScrolled: it slides the indicator
        // between tabs by the scroll offset and scrolls the strip to keep the current tab in view.
        // This stub only moves the indicator once a page is selected, and never scrolls.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTabStyles();
                invalidate();
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.a(position);
                    } else {
                        pager.setCurrentItem(position);
                    }
                }
            });
            // Every tab gets an equal share of the width here. The public strip does that only
            // when its shouldExpand option is set, and otherwise sizes each tab to its padded
            // text.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(textColor);
            tab.setSelected(i == currentPosition);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();
        View current = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
        paint.setColor(indicatorColor);
        canvas.drawRect(current.getLeft(), height - indicatorHeight, current.getRight(), height, paint);
        paint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        paint.setColor(dividerColor);
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, paint);
        }
    }

    public void setOnPagerTabClickListener(b listener) {
        this.tabClickListener = listener;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setDividerPadding(int dividerPaddingPx) {
        this.dividerPadding = dividerPaddingPx;
        invalidate();
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    /** Tab text colours from a colour state list resource (selected / normal). */
    public void setTextColorStateList(int resId) {
        this.textColor = getResources().getColorStateList(resId, getContext().getTheme());
        updateTabStyles();
    }
}
