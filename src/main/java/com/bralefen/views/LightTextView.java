/*
 * A TextView that, when constructed, takes the typeface returned by
 * GlobalFunctions.getLightTypeface and keeps the default typeface when that call returns null.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bralefen.sdk.hjbase.utils.GlobalFunctions;

/**
 * @说明：使用细体字体的文本控件
 */
public class LightTextView extends TextView {

	public LightTextView(Context context) {
		super(context);
		initTextViewFont();
	}

	public LightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTextViewFont();
	}

	public LightTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTextViewFont();
	}

	private void initTextViewFont() {
        // In the layout editor the typeface lookup is skipped.
        if(isInEditMode()){
            return;
        }
		Typeface typeface = GlobalFunctions.getLightTypeface();
		if (typeface != null) {
			setTypeface(typeface);
		}
	}

}
