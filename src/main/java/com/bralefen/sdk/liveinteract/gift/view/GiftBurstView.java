/*
 * A vertical, centred stack of two white 14sp labels on a drawable background: a fixed caption on
 * top and, below it, a count that callers set through setText. All three constructors build the
 * same content through initView.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;

public class GiftBurstView extends LinearLayout {

    private TextView countView;

    public GiftBurstView(Context context) {
        super(context);

        initView(context);
    }
    
    public GiftBurstView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initView(context);
    }
    
    public GiftBurstView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        // Clears any children first so the view holds only the two labels built here.
        removeAllViews();
        
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);

        setBackgroundResource(R.drawable.live_interact_gift_burst_send);
        
        TextView titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(android.R.color.white));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setText("\u8fde\u53d1");
        titleView.setGravity(Gravity.CENTER);
        
        countView = new TextView(context);
        countView.setTextColor(getResources().getColor(android.R.color.white));
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setGravity(Gravity.CENTER);
        
        // Both labels share one wrap-content parameter object, added caption first so the caption
        // sits above the count.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(titleView, lp);
        addView(countView,lp);
    }

    /**
     * Only the lower label changes; the caption stays fixed.
     */
    public void setText(String string) {
        countView.setText(string);
    }

}
