/*
 * Shows a horizontally scrollable row of fixed-width tab titles with a line under the selected
 * one. populateTitles builds one text view per title, using its index as the id, and places the
 * line by translating it by the index times the column width plus the left margin.
 * setTitleSelected scrolls the chosen title into view, updates the selected states and animates
 * the line from the old title to the new one. TitleClickListener reports taps through
 * OnTitleSelectedListener. Size, colour and line settings are read when titles are populated, so
 * they take effect at the next populateTitles call.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.bralefen.sdk.base.R;
import com.bralefen.views.TextViewWithFont;

import java.util.List;

public class ViewPagerTitleIndicator extends HorizontalScrollView {
	private Context context = null;
	// 标题容器
	private LinearLayout titleContainer = null;
	/**
	 * Holds the title views in order; each view's index equals its id.
	 */
	LinearLayout titleRow = null;
	// 指示器view
	private View indicatorView = null;
	// 选中的点击监听回调
	OnTitleSelectedListener titleListener = null;
	private int columnWidth;
	/**
	 * The gap before each title; rightMargin is applied only after the last title.
	 */
	int leftMargin = 0;
	int rightMargin = 0;
	// 当前选中的标题
	private int selectedIndex = 0;
	// 滑动动画执行的时间
	private int animationDuration = 400;
	// 是否需要文字左右留白
	private boolean leftRightPadding = true;
	private int maxTitleNumber = 4;
	// 指示器线的颜色
	private int indicatorColorRes = android.R.color.darker_gray;
	// 指示器线的高度
	private int lineHeight;
	// title字体大小
	private int textSize = 16;
	// title字体颜色
	private ColorStateList textColors = null;
	// 向左箭头的view
	private View leftArrow = null;
	// 向右箭头的view
	private View rightArrow = null;
	// 屏幕宽度
	private int screenWidth;
	/**
	 * The total row width in pixels, set by populateTitles and used for arrow visibility and for
	 * the scroll target of the last title.
	 */
	private int contentWidth = 0;
	// 可不可以点击view
	boolean clickEnabled = true;

	public ViewPagerTitleIndicator(Context context) {
		super(context);
		init(context);
	}

	public ViewPagerTitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewPagerTitleIndicator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setOnTitleSelectedListener(OnTitleSelectedListener titleListener) {
		this.titleListener = titleListener;
	}

	/**
	 * Non-positive durations become 100 ms.
	 */
	public void setAnimationDuration(int duration) {
		if (duration <= 0) {
			duration = 100;
		}
		animationDuration = duration;
	}

	public void setNeedLeftRightPadding(boolean needPadding) {
		leftRightPadding = needPadding;
	}

	/**
	 * Ignored once titles exist, since the existing views and the line keep their old width.
	 */
	public void setColumnWidth(int column) {
		if (titleRow == null || titleRow.getChildCount() == 0) {
			columnWidth = column;
		}
	}

	/**
	 * Negative input falls back to 4.
	 */
	public void setMaxTitleNumber(int maxNumber) {
		if (maxNumber < 0) {
			maxNumber = 4;
		}
		maxTitleNumber = maxNumber;
	}

	public void setIndicatorColorResId(int resId) {
		this.indicatorColorRes = resId;
	}

	/**
	 * Must run after init, which creates titleRow. The row's top margin follows the height, but
	 * the new height reaches the line only at the next populateTitles.
	 */
	public void setIndicatorHeight(int height) {
		lineHeight = height;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleRow.getLayoutParams();
		params.topMargin = height;
		titleRow.setLayoutParams(params);
	}

	public void setTextViewSize(int sp) {
		textSize = sp;
	}

	public void setTextColorStateList(ColorStateList colors) {
		textColors = colors;
	}

	public void setClickTitleEnable(boolean enable) {
		clickEnabled = enable;
	}

	/**
	 * Builds a vertical container inside the scroll view: first the title row, which takes all
	 * remaining height, and beneath it the line that populateTitles adds.
	 */
	private void init(Context context) {
		this.context = context;
		// 获得当前整个屏幕的宽度
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		lineHeight = getResources().getDimensionPixelSize(
				R.dimen.hj_ui_indicator_indicator_line_height);
		textColors = getResources().getColorStateList(android.R.color.black);
		titleContainer = new LinearLayout(context);
		titleRow = new LinearLayout(context);
		titleContainer.setOrientation(LinearLayout.VERTICAL);
		titleRow.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		this.addView(titleContainer, params);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 0);
		layoutParams.weight = 1;
		layoutParams.topMargin = lineHeight;
		titleContainer.addView(titleRow, layoutParams);
		// Both margins come from the same dimension.
		leftMargin = rightMargin = getResources().getDimensionPixelSize(R.dimen.hj_ui_indicator_text_margin);
		columnWidth = getResources().getDimensionPixelSize(R.dimen.hj_ui_indicator_text_width);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The left arrow shows once scrolled off the start. The right arrow shows while content
		// extends past the screen: with scroll 100, screen 480 and content 560, the sum 580 is not
		// below 560, so it hides.
		if (leftArrow != null && rightArrow != null) {
			if (l > 0) {
				leftArrow.setVisibility(View.VISIBLE);
			} else {
				leftArrow.setVisibility(View.GONE);
			}
			if (l + screenWidth < contentWidth) {
				rightArrow.setVisibility(View.VISIBLE);
			} else {
				rightArrow.setVisibility(View.GONE);
			}
		}
	}

	public void populateTitles(List<String> titles, int indexSelected) {

		// Rebuilds every title and the line from scratch. Example contentWidth: 5 titles, margins
		// of 10 and a column of 100 give 5*110 + 10 = 560.
		titleRow.removeAllViews();
		int titleSize = titles.size();
		
		contentWidth = titleSize * (leftMargin + columnWidth) + rightMargin;
		
		for (int i = 0; i < titleSize; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					columnWidth, LayoutParams.MATCH_PARENT);
			params.leftMargin = leftMargin;
			if (i == titleSize - 1) {
				params.rightMargin = rightMargin;
			}
			// 如果等于选中的点
			View titleView = createTitleView(i, titles.get(i));
			if (indexSelected == i) {
				titleView.setSelected(true);
			}
			titleView.setOnClickListener(new TitleClickListener(this));
			titleRow.addView(titleView, params);
		}
		// 加载指示器线
		if (indicatorView != null) {
			// Removing the old line keeps exactly one line under the row.
			titleContainer.removeView(indicatorView);
		}
		indicatorView = new View(context);
		indicatorView.setBackgroundResource(indicatorColorRes);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				columnWidth, lineHeight);
		params.leftMargin = leftMargin;
		titleContainer.addView(indicatorView, params);
		selectedIndex = indexSelected;
		// The line already sits at leftMargin, so shifting it by index*(columnWidth+leftMargin)
		// lines it up with that title. For example, index 2 with column 100 and margin 10 gives
		// 220, a left edge of 230, the same as title 2.
		int indent = indexSelected * (columnWidth + leftMargin);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			indicatorView.setTranslationX(indent);
		} else {
			// Before Honeycomb there is no setTranslationX, so a TranslateAnimation with fillAfter
			// holds the offset.
			Animation anim = new TranslateAnimation(indent, indent, 0f, 0f);
			anim.setFillAfter(true);
			indicatorView.startAnimation(anim);
		}
		// The left arrow starts hidden; the right one shows only when the content is wider than
		// the screen.
		if (leftArrow != null)
			leftArrow.setVisibility(View.GONE);
		if (rightArrow != null) {
			if (contentWidth > screenWidth) {
				rightArrow.setVisibility(View.VISIBLE);
			} else {
				rightArrow.setVisibility(View.GONE);
			}
		}
	}

	public void setTitleSelected(int titleIndex) {
		// Skips everything when the index is already current, so the line is not animated again.
		if (selectedIndex == titleIndex)
			return;

		scrollToTitle(titleIndex);

		for (int i = 0; i < titleRow.getChildCount(); i++) {
			View title = titleRow.getChildAt(i);
			if (i == titleIndex) {
				title.setSelected(true);
			} else {
				title.setSelected(false);
			}
		}
		// The line animates between the two titles' offsets, using the same formula as
		// populateTitles.
		int previousIndent = selectedIndex * (columnWidth + leftMargin);
		int nowIndent = titleIndex * (columnWidth + leftMargin);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ObjectAnimator oa = ObjectAnimator.ofFloat(indicatorView,
					"translationX", previousIndent, nowIndent);
			oa.setDuration(animationDuration);
			oa.start();
		} else {
			Animation anim = new TranslateAnimation(previousIndent, nowIndent, 0f,
					0f);
			anim.setDuration(animationDuration);
			anim.setFillAfter(true);
			indicatorView.startAnimation(anim);
		}
		// Stored only after the animation starts, since previousIndent needs the old value.
		selectedIndex = titleIndex;
	}

	// 创建textview作为标题
	private TextViewWithFont createTitleView(int id, String title) {
		// Single-line and ellipsized at the end; the id is the index, which TitleClickListener
		// relies on.
		TextViewWithFont textView = new TextViewWithFont(context);
		textView.setGravity(Gravity.CENTER);
		textView.setId(id);
		textView.setMaxLines(1);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		textView.setText(title);
		textView.setTextColor(textColors);
		return textView;
	}

	// 当点击的view处于不可见的时候，向左和向右滚动
	private void scrollToTitle(int titleIndex) {
		if (titleRow == null || titleRow.getChildCount() == 0) {
			return;
		}
		// The first and last titles scroll to the ends; others scroll only as far as needed. For
		// example, with scroll 0, screen 480, title left 450 and width 100, the right edge 550
		// exceeds 480, so the view scrolls to 70.
		if (titleIndex == 0) {
			smoothScrollTo(0, 0);
		} else if (titleIndex == titleRow.getChildCount() - 1) {
			smoothScrollTo(contentWidth - screenWidth, 0);
		} else {
			View tempView = titleRow.getChildAt(titleIndex);
			int width = tempView.getMeasuredWidth();
			int indexLeft = tempView.getLeft() - getScrollX();
			int indexRight = tempView.getLeft() + width - getScrollX();

			if (indexLeft < 0) {
				this.smoothScrollTo(tempView.getLeft(), 0);
			} else if (indexRight > screenWidth) {
				this.smoothScrollTo(getScrollX() + indexRight - screenWidth, 0);
			}
		}
	}

	/**
	 * Receives the index of a tapped title.
	 */
	public interface OnTitleSelectedListener {
		void onTitleSelected(int titleIndex);
	}
}
