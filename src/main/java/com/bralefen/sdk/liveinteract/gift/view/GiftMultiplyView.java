/*
 * Displays a gift multiplier such as "x 3" in blue 25dp text with a white shadow, using the global
 * number typeface when one exists. It reports the start and end of its own view animations to an
 * optional AnimControlListener.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.bralefen.sdk.base.utils.DensityUtil;
import com.bralefen.sdk.hjbase.utils.GlobalFunctions;
import com.bralefen.sdk.liveinteract.gift.callback.AnimControlListener;

public class GiftMultiplyView extends TextView {

    private AnimControlListener animListener;

    public GiftMultiplyView(Context context) {
        super(context);
        
        applyStyle();
    }
    
    public GiftMultiplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        applyStyle();
    }
    
    public GiftMultiplyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        applyStyle();
    }

    private void applyStyle() {
        // Skipped in the layout preview, so the editor makes no global typeface lookup.
        if (isInEditMode()) {
            return;
        }
        
        Typeface typeface = GlobalFunctions.getGlobalLevelNumber();
        if (typeface != null) {
            setTypeface(typeface);
        }
        
        getPaint().setAntiAlias(true);
        setTextColor(0xFF1DBBFE);
        // The dp value is converted to pixels first, so the size is given in PX units.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(getContext(), 25.0F));
        setShadowLayer(2, 0, 0, android.graphics.Color.WHITE);
        setIncludeFontPadding(false);
    }

    public void setAnimEndListener(AnimControlListener animListener) {
        this.animListener = animListener;
    }

    /**
     * A size of 0 or less clears the text; for example, 12 becomes "x 12".
     */
    public void setSize(int size) {
        if (size < 1) {
            setText("");
            return;
        }
        
        setText(String.format("x %d", size));
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();

        if (animListener != null) {
            animListener.onAnimEnd();
        }
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        
        if (animListener != null) {
            animListener.onAnimStart();
        }
    }

}
