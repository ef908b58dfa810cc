/*
 * A bar that fills from the left in proportion to progress over MAX. It can draw over a full-width
 * background track and can have rounded ends. Setters store values and raise flags, and onDraw
 * copies pending colors into the paints before drawing. In the layout editor init is skipped, so
 * inited stays false and the setters never invalidate.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bralefen.sdk.base.R;

public class HorizonalProgressView extends View {

	private static final int MIN = 0;
	private int progress;
	private float MAX = 100;
	private int color;
	private int backColor;
	private Paint paint,backPaint;
	private boolean inited;
	
	/**
	 * Both color setters set this flag; onDraw copies color and backColor into the paints once and
	 * then clears it.
	 */
	boolean isNeedSetColor = false;
	private boolean isSetBackColor = false;
	private boolean isRound = false;


	public HorizonalProgressView(Context context) {
		super(context);
		init(context);
	}

	public HorizonalProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizonalProgressView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context pContext){
        if(isInEditMode()){
            return;
        }
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		color = getResources().getColor(R.color.hj_ui_record_progress_normal);
		paint.setColor(color);
		inited = true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

        if(isInEditMode()){
            return;
        }

		if(isNeedSetColor){
			paint.setColor(color);
			backPaint.setColor(backColor);
			isNeedSetColor = false;
		}
		// This is float division because MAX is a float: progress 25 with MAX 100 in a 400 px view
		// gives 0.25 * 400 = 100 px.
		int width = (int) (progress / MAX * getWidth());
		if(isSetBackColor){
			if(isRound){
				// A corner radius of half the height turns each end into a semicircle.
				canvas.drawRoundRect(new RectF(0, 0,getWidth(),getHeight()), getHeight()/2, getHeight()/2, backPaint);

			}else{
				canvas.drawRect(0,0,getWidth(), getHeight(), backPaint);	
			}
			
		}
		if(isRound){
			canvas.drawRoundRect(new RectF(0, 0,width,getHeight()), getHeight()/2, getHeight()/2, paint);
		}else{
			canvas.drawRect(0,0, width , getHeight(), paint);	
		}
		
	}

	/**
	 * Clamps progress to the range 0 to MAX: with MAX 100, 150 becomes 100 and -5 becomes 0.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		if(progress > MAX){
			this.progress = (int) MAX;
		}else if(progress<0){
			this.progress = 0;
		}
		
		if(inited){
			invalidate();
		}		
	}
	
	/**
	 * Does not re-clamp the current progress or redraw; the new maximum is used by the next
	 * setProgress or draw.
	 */
	public void setMAX(float pMax){
		MAX = pMax;
	}
	
	/**
	 * Advances by one and returns true, or returns false without change once progress reaches the
	 * integer part of MAX.
	 */
	public boolean addProgress(){
		if(this.progress >= (int) MAX){
			return false;
		}			
		setProgress(progress + 1);
		return true;
	}
	
	public void setColor(int pColor){
		color = pColor;
		isNeedSetColor = true;
		if(inited){
			invalidate();
		}			
	}

	public void setBackColor(int pColor){
		backColor = pColor;
		isSetBackColor = true;
		isNeedSetColor = true;
		if(inited){
			invalidate();
		}			
	}
	public void setRoundRect(boolean isRound){
		this.isRound = isRound;
	}
}
