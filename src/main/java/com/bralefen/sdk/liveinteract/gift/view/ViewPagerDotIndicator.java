/*
 * Draws a row of page dots centred in the view, one circle per page, with the current page in the
 * selected colour. setPage stores the position and redraws, and onDraw computes the starting x
 * from the count, radius and spacing. The defaults are a 3dp radius and 8dp spacing.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class ViewPagerDotIndicator extends ImageView {
	private Context context;
	private int currentIndex = 0;
	private int pageCount = 1;// 页数
	private Paint selectedPaint = new Paint();
	private Paint unselectedPaint = new Paint();
	/**
	 * Type 1 switches both paints to grey shades at the next draw.
	 */
	private int indicatorType = 0;
	private int dotSpacing;
	private int dotRadius;

	public ViewPagerDotIndicator(Context context) {
		super(context);
		initPaints(context);
	}

	public ViewPagerDotIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	public ViewPagerDotIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context);
	}

	public void setType(int type) {
		indicatorType = type;
	}

	/**
	 * The values are pixels and replace the density defaults; they take effect at the next draw.
	 */
	public void setDotDimensions(int radius, int spacing) {
		dotSpacing = spacing;
		dotRadius = radius;
	}

	/**
	 * Invalid pairs are ignored without a redraw, for example index 3 with 3 pages.
	 */
	public void setPage(int currentIndex, int pageCount) {
		if (currentIndex < 0 || pageCount <= 0 || currentIndex >= pageCount) {
			return;
		}
		this.currentIndex = currentIndex;
		this.pageCount = pageCount;
		invalidate();
	}

	private void initPaints(Context context) {
		this.context = context;
		selectedPaint.setColor(0xFFFFFFFF);
		unselectedPaint.setColor(0xFF6C6B6B);
		selectedPaint.setAntiAlias(true);
		unselectedPaint.setAntiAlias(true);
		DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
		dotSpacing = (int) (8.0f * metrics.density);
		dotRadius = (int) (3.0f * metrics.density);
	}

	/**
	 * Centres the dots. With 3 pages, radius 6 and spacing 16, sumWidth is 3*6 + 2*16 = 50, so a
	 * 200-pixel view starts at 75 and the dot centres fall at 75, 97 and 119.
	 */
	private int computeStartX() {
		int width = getWidth();
		int sumWidth = pageCount * dotRadius + (pageCount - 1) * dotSpacing;
		return (width - sumWidth) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (indicatorType == 1) {
			selectedPaint.setColor(0xFF8B8B8B);
			unselectedPaint.setColor(0xFFBBBBBB);
		}
		// One page or none draws no dots.
		if (pageCount <= 1) {
			return;
		}
		int startX = computeStartX();
		for (int i = 0; i < pageCount; i++) {
			if (i == currentIndex) {
				canvas.drawCircle(startX + i * dotRadius + i * dotSpacing, this.getHeight() / 2, dotRadius, selectedPaint);
			} else {
				canvas.drawCircle(startX + i * dotRadius + i * dotSpacing, this.getHeight() / 2, dotRadius, unselectedPaint);
			}
		}
	}
}
