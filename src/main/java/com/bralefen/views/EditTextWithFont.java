/*
 * An EditText whose three constructors each call InitButtonFont, which has no body, so the view
 * behaves as a plain EditText.
 */
package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextWithFont extends EditText{

	public EditTextWithFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitButtonFont();
	}

	public EditTextWithFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitButtonFont();
	}

	public EditTextWithFont(Context context) {
		super(context);
		InitButtonFont();
	}
	
	private void InitButtonFont(){
	}

}
