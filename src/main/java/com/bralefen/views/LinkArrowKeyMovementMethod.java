/*
 * Movement method that fires ClickableSpans on touch and otherwise clears the selection.
 * getInstance creates one shared instance on first use and returns it afterwards.
 */
package com.bralefen.views;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * @说明：使文字中的link可以点击
 */
public class LinkArrowKeyMovementMethod extends ArrowKeyMovementMethod {
	private static LinkArrowKeyMovementMethod mInstance;
	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		int action = event.getAction();
		// Every touch event returns true, so the base class's touch handling never runs; only down
		// and up are inspected.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts view coordinates to layout coordinates by removing padding and adding the
            // scroll offset, so scrolled text maps to the right line and character.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            
            // A down event on a link is consumed without action; only the up event invokes the
            // first span found at that offset.
            if (link.length != 0) {
            	if(action == MotionEvent.ACTION_UP) {
            		link[0].onClick(widget);
            	}
                return true;
           } else {
                // A touch away from any link drops the current selection.
                Selection.removeSelection(buffer);
           }
            
           return true;
        }
		return true;
	}
	
	public static MovementMethod getInstance() {
		if (mInstance == null) {
			mInstance = new LinkArrowKeyMovementMethod();
		}
		
		return mInstance;
	}
	
	 public String toString(){ 
		 return "my.handrite.text.method.ClickableArrowKeyMovementMethod";
	}
}
