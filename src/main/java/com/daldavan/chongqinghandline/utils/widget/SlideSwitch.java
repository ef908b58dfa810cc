/*
 * Draws a two-state toggle from three bitmaps: one background per state and a button bitmap that
 * slides horizontally over it. The attribute constructor loads and scales the bitmaps and fixes
 * the view size. Touch events move the button: change() clamps it during drags, and changeState()
 * snaps it to an end on release. Every path that changes btnLeft, switchState or bgBmp keeps all
 * three in step for onDraw and calls invalidate().
 */
package com.daldavan.chongqinghandline.utils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.daldavan.chongqinghandline.R;

public class SlideSwitch extends View implements View.OnTouchListener {

	public interface OnChangeListener {
		void onChange(SlideSwitch slideSwitch, boolean checkState);
	}

	private Paint paint;

	// Bitmap
	private Bitmap bgBmp, btnBmp;

	/**
	 * Pixel sizes of the whole view and of the button; the button is scaled to the full view
	 * height.
	 */
	private int mWidth, mHeight, mbtWidth;

	/**
	 * 当前的状态
	 */
	private boolean switchState = false;
	/**
	 * 滑动的距离
	 */
	private int dis;
	private int lastX;
	private int downX;
	/**
	 * Button travel range: btnLeft runs from 0 (off) to travel (on). For example, width 100 and
	 * button width 40 give 60.
	 */
	private int travel;

	/**
	 * btnFram左边的位置
	 */
	private int btnLeft = 0;

	// 自定义一个监听者的接口。每当状态发生改变时，回调接口中的方法
	private OnChangeListener mListener = null;


	private Bitmap bgBitmapCheck;
	private Bitmap bgBitmapUncheck;
	private Context context;

	public SlideSwitch(Context context) {
		super(context);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
		initAttrs(attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs, so the size comes only from the attributes or the
		// unchecked background.
		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bgBmp, 0, 0, paint);
		canvas.drawBitmap(btnBmp, btnLeft, 0, paint);
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		this.setOnTouchListener(this);

	}

	public void initAttrs(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.SlideSwitch);
		int bgBitmapDrawCheck = a.getResourceId(R.styleable.SlideSwitch_bgChecked, 0);
		int bgBitmapDrawUncheck = a.getResourceId(R.styleable.SlideSwitch_bgUnchecked, 0);
		int btnBitmapDraw = a.getResourceId(R.styleable.SlideSwitch_btnBitmap, 0);

		bgBitmapCheck = BitmapFactory.decodeResource(getResources(),
				bgBitmapDrawCheck);
		bgBitmapUncheck = BitmapFactory.decodeResource(getResources(),
				bgBitmapDrawUncheck);
		btnBmp = BitmapFactory
				.decodeResource(getResources(), btnBitmapDraw);

		mWidth = (int) a.getDimension(R.styleable.SlideSwitch_switchWidth, 0);
		mHeight = (int) a.getDimension(R.styleable.SlideSwitch_switchHeight, 0);
		mbtWidth = (int) a.getDimension(R.styleable.SlideSwitch_btnWidth, 0);
		// A zero or absent dimension falls back to the unscaled bitmap's own size.
		if (mWidth == 0) {
			mWidth = bgBitmapUncheck.getWidth();
		}
		if (mHeight == 0) {
			mHeight = bgBitmapUncheck.getHeight();
		}
		if (mbtWidth == 0) {
			mbtWidth = btnBmp.getWidth();
		}
		bgBitmapCheck = Bitmap.createScaledBitmap(bgBitmapCheck, mWidth, mHeight, true);
		bgBitmapUncheck = Bitmap.createScaledBitmap(bgBitmapUncheck, mWidth, mHeight, true);
		bgBmp = bgBitmapUncheck;
		btnBmp = Bitmap.createScaledBitmap(btnBmp, mbtWidth, mHeight, true);
		travel = mWidth - mbtWidth;
		a.recycle();
	}

	/**
	 * 按下时记录位置，移动时拖动按钮，抬起时确定开关状态
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getX();
				lastX = (int) event.getX();
				break;

			case MotionEvent.ACTION_MOVE:
				// Moves by the change since the previous event, so the button follows the finger
				// step by step.
				dis = (int) (event.getX() - lastX);
				lastX = (int) event.getX();
				btnLeft = btnLeft + dis;
				change();
				break;

			case MotionEvent.ACTION_UP:
				lastX = (int) event.getX();
				changeState();
				break;
		}

		return true;
	}

	public void changeState() {
		// With int coordinates this holds only when the release X equals the press X, a tap
		// without drag, which flips the state outright.
		if (lastX - downX > -1 && lastX - downX <= 0 || lastX - downX < 1
				&& lastX - downX >= 0) {
			if (switchState) {
				btnLeft = 0;
			} else {
				btnLeft = travel;
			}
			switchState = !switchState;
		}
		// Snaps to the nearer end. With travel 60, a btnLeft of 30 or more turns on and 29 turns
		// off.
		if (btnLeft >= travel / 2) {
			btnLeft = travel;
			switchState = true;
		}else if(btnLeft<travel/2){
			btnLeft = 0;
			switchState = false;
		}
		if (switchState) {
			bgBmp = bgBitmapCheck;
		} else {
			bgBmp = bgBitmapUncheck;
		}

		// Only this release path notifies the listener; drags and setChecked() do not.
		if (mListener != null) {
			mListener.onChange(this, switchState);
		}
		invalidate();
		dis = 0;
	}

	public void change() {
		// Clamps the dragged button to 0..travel before the live state is derived, keeping it inside
		// the background.
		if (btnLeft > travel) {
			btnLeft = travel;
		}
		if (btnLeft < 0) {
			btnLeft = 0;
		}
		if (btnLeft >= travel / 2) {
			switchState = true;
		}else if(btnLeft<travel/2){
			switchState = false;
		}
		if (switchState) {
			bgBmp = bgBitmapCheck;
		} else {
			bgBmp = bgBitmapUncheck;
		}
		invalidate();
	}

	public boolean getChecked() {
		return switchState;
	}

	public void setChecked(boolean checked) {
		if (checked) {
			btnLeft = travel;
			switchState = true;
			bgBmp = bgBitmapCheck;
		} else {
			btnLeft = 0;
			switchState = false;
			bgBmp = bgBitmapUncheck;
		}
		invalidate();
	}

	public void setOnChangeListener(OnChangeListener onChangeLi) {
		mListener = onChangeLi;
	}

	public void removeChangeListener() {
		mListener = null;
	}
}
