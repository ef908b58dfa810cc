/*
 * A TextView whose three standard constructors each end by calling InitTextViewFont. That method
 * has an empty body, so the view behaves exactly like a plain TextView.
 */
package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewWithBlodFont extends TextView{

    public TextViewWithBlodFont(Context context) {
        super(context);
        InitTextViewFont();
    }

    public TextViewWithBlodFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitTextViewFont();
    }

    public TextViewWithBlodFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        InitTextViewFont();
    }

    private void InitTextViewFont() {
    }
}
