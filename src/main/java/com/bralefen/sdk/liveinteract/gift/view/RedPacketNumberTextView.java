/*
 * A TextView that, outside the layout editor, renders with the shared red packet number typeface
 * when one is available.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bralefen.sdk.hjbase.utils.GlobalFunctions;

public class RedPacketNumberTextView extends TextView {

    public RedPacketNumberTextView(Context context) {
        super(context);
        applyFont();
    }


    public RedPacketNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public RedPacketNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * The editor preview keeps the default font; a null typeface also leaves the default in place.
     */
    private void applyFont() {
        if (isInEditMode()) {
            return;
        }
        Typeface tf = GlobalFunctions.getGlobalRedPackageNumber();
        if (tf != null) {
            setTypeface(tf);
        }
    }
}
