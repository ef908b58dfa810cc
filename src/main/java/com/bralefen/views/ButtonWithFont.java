/*
 * A Button whose three constructors each call InitButtonFont; that method has no body, so the view
 * behaves as a plain Button.
 */
package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonWithFont extends Button{

	public ButtonWithFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitButtonFont();
	}

	public ButtonWithFont(Context context) {
		super(context);
		InitButtonFont();
	}

	public ButtonWithFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitButtonFont();
	}
	
	private void InitButtonFont(){
	}

}
