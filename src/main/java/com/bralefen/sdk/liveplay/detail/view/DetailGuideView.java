/*
 * Builds a full-size overlay view from its guide layout and a background color resource. All three
 * constructors call initView, so the view is set up the same way whichever constructor inflation
 * uses. A GuideDismissListener that holds this view is attached as the click listener.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.sdk.liveplay.R;

public class DetailGuideView extends FrameLayout {

    public static final String SHOW_NEW_DETAIL_GUIDE_KEY = "show_new_detail_guide";
    private TextView guideText;

    public DetailGuideView(Context context) {
        super(context);
        initView(context);
    }

    public DetailGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DetailGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.hj_ui_detail_guide_view, this);
        setBackgroundColor(getResources().getColor(R.color.hj_ui_alpha50_black));
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClickable(false);
        // Android's setOnClickListener marks the view clickable again, so taps still reach
        // GuideDismissListener after setClickable(false).
        setOnClickListener(new GuideDismissListener(this));
    }

}
