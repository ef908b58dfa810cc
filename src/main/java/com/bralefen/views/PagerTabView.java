/*
 * A PagerSlidingTabStrip whose look can be set from XML or from theme attributes. Each constructor
 * reads the HjPagerTabView attributes, falling back to the theme's hjPagerTabViewStyle. It applies
 * only the values actually given and leaves the strip's own defaults for the rest. The text color
 * list is the one attribute with a fallback of its own.
 */
package com.bralefen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.astuetz.PagerSlidingTabStrip;
import com.bralefen.sdk.base.R;

public class PagerTabView extends PagerSlidingTabStrip {
    public PagerTabView(Context context) {
        super(context);
        initTheme(context, null);
    }

    public PagerTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTheme(context, attrs);
    }

    public PagerTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTheme(context, attrs);
    }

    private void initTheme(Context context, AttributeSet attrs) {
        // The default style comes from the theme attribute, and no default style resource is
        // given, so attributes set nowhere stay unset. attrs is null for the one-argument
        // constructor.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HjPagerTabView,
                R.attr.hjPagerTabViewStyle, 0);

        int background = a.getColor(R.styleable.HjPagerTabView_hjPagerTabViewBackground, -1);
        // Colors are tested with hasValue rather than against the -1 default, because -1 is a real
        // color: opaque white, 0xFFFFFFFF.
        if (a.hasValue(R.styleable.HjPagerTabView_hjPagerTabViewBackground)) {
            this.setBackgroundColor(background);
        }

        int indicatorColor = a.getColor(R.styleable.HjPagerTabView_hjPagerTabViewIndicatorColor, -1);
        if (a.hasValue(R.styleable.HjPagerTabView_hjPagerTabViewIndicatorColor)) {
            this.setIndicatorColor(indicatorColor);
        }
        // Dimensions use -1 as the "not set" marker and are truncated to whole pixels; for
        // example, 2.5 px becomes 2.
        int indicatorHeight = (int)a.getDimension(R.styleable.HjPagerTabView_hjPagerTabViewIndicatorHeight, -1);
        if (indicatorHeight != -1) {
            this.setIndicatorHeight(indicatorHeight);
        }

        int underlineColor = a.getColor(R.styleable.HjPagerTabView_hjPagerTabViewUnderlineColor, -1);
        if (a.hasValue(R.styleable.HjPagerTabView_hjPagerTabViewUnderlineColor)) {
            this.setUnderlineColor(underlineColor);
        }
        int underlineHeight = (int)a.getDimension(R.styleable.HjPagerTabView_hjPagerTabViewUnderlineHeight, -1);
        if (underlineHeight != -1) {
            this.setUnderlineHeight(underlineHeight);
        }
        

        int dividerColor = a.getColor(R.styleable.HjPagerTabView_hjPagerTabViewDividerColor, -1);
        if (a.hasValue(R.styleable.HjPagerTabView_hjPagerTabViewDividerColor)) {
            this.setDividerColor(dividerColor);
        }
        int dividerPadding = (int)a.getDimension(R.styleable.HjPagerTabView_hjPagerTabViewDividerPadding, -1);
        if (dividerPadding != -1) {
            this.setDividerPadding(dividerPadding);
        }


        int textSize = (int)a.getDimension(R.styleable.HjPagerTabView_hjPagerTabViewTextSize, -1);
        if (textSize != -1) {
            this.setTextSize(textSize);
        }
        
        // When no resource id is given, the tab text uses the hj_ui_tab_text_color state list.
        int textColorResId = a.getResourceId(R.styleable.HjPagerTabView_hjPagerTabViewTextColorResId, -1);
        if (textColorResId != -1) {
            this.setTextColorStateList(textColorResId);
        } else {
            this.setTextColorStateList(R.drawable.hj_ui_tab_text_color);
        }
        
        // The TypedArray must be recycled once every value has been read; nothing reads from it
        // after this.
        a.recycle();
    }
}
