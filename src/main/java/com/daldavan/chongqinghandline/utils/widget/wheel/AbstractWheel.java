/*
 * Vertical picker drawn on a canvas. Item texts come from an ArrayWheelAdapter, the current item
 * sits between two lines at the middle, and rows above and below fade with distance. Dragging adds
 * to scrollOffset, and scrollBy turns each half-row of drift into a one-step change of currentItem
 * while keeping the leftover offset. Tapping another row selects it. setCurrentItem notifies the
 * listeners and clears the offset, which is how a release snaps the wheel onto a row.
 */
package com.daldavan.chongqinghandline.utils.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.daldavan.chongqinghandline.utils.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮: 上下拖动或点击上下的项来选择, 当前项显示在中间两条线之间.
 */
public class AbstractWheel extends View {
    /**
     * Rows shown when the height is not fixed; the wanted height is 5 x 40 dp = 200 dp.
     */
    private static final int VISIBLE_ITEMS = 5;
    private ArrayWheelAdapter<?> viewAdapter;
    /**
     * May be past the item count before an adapter is set; setViewAdapter clamps it.
     */
    private int currentItem = 0;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private int itemHeight;
    /**
     * Pixel drift of the texts from their rest rows; a positive value moves them down. scrollBy
     * keeps it within half a row.
     */
    private float scrollOffset;
    private float lastY;
    private float downY;
    private int touchSlop;
    private Paint textPaint;
    private Paint linePaint;

    public AbstractWheel(Context context) {
        this(context, null);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 40 dp row height; rows, lines and tap positions are all computed from it.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        linePaint = new Paint();
        linePaint.setColor(0xffdddddd);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
        this.viewAdapter = viewAdapter;
        int count = getItemsCount();
        // Clamped without notifying listeners; an empty adapter leaves index 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 没有适配器时只记下位置, 设置适配器后生效.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter != null) {
            int count = getItemsCount();
            if (count == 0) {
                return;
            }
            // Out-of-range indexes are clamped: with 10 items, 12 becomes 9 and -1 becomes 0.
            index = Math.max(0, Math.min(index, count - 1));
        }
        // Clearing the offset places the texts exactly on their rows.
        scrollOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterates over a copy so a listener can add listeners while being called.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height is used as given; otherwise five rows, limited by any AT_MOST size.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int count = getItemsCount();
        // Rows drawn on each side: a 200 px height with 40 px rows gives 200/40/2+1 = 3, one more
        // than fits, so a row sliding in is already drawn.
        int half = getHeight() / itemHeight / 2 + 1;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            CharSequence text = viewAdapter.getItemText(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            // 0 at the centre and 1 at half+1 rows away; alpha therefore falls from 255 to 76.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half + 1)));
            // The dark color marks the centre row only while the drag keeps it within half a row
            // of the centre.
            textPaint.setColor(i == 0 && Math.abs(scrollOffset) < itemHeight / 2f ? 0xff333333 : Color.GRAY);
            textPaint.setAlpha((int) (255 * (1f - distance * 0.7f)));
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(text.toString(), centerX, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the wheel does not take the gesture.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastY = downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    // A tap selects the row under the finger: with 40 px rows in a 200 px view, a
                    // tap at y=185 gives round(85/40) = 2, so currentItem+2.
                    int row = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    setCurrentItem(currentItem + row);
                } else {
                    // After a drag, selecting the same item again only clears the offset, snapping
                    // the wheel back onto its row.
                    setCurrentItem(currentItem);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setCurrentItem(currentItem);
                break;
        }
        return true;
    }

    private void scrollBy(float dy) {
        scrollOffset += dy;
        int count = getItemsCount();
        // Each half row of drift moves the selection by one and takes a full row off the offset:
        // an offset of 25 with 40 px rows becomes -15, with the previous item now current.
        while (scrollOffset > itemHeight / 2f && currentItem > 0) {
            scrollOffset -= itemHeight;
            changeCurrent(currentItem - 1);
        }
        while (scrollOffset < -itemHeight / 2f && currentItem < count - 1) {
            scrollOffset += itemHeight;
            changeCurrent(currentItem + 1);
        }
        // At the first or last item the loops stop, so the clamp holds the offset within half a
        // row and the wheel cannot be pulled past the end.
        scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
        invalidate();
    }

    private void changeCurrent(int index) {
        // setCurrentItem clears scrollOffset, so it is saved and restored to keep the leftover
        // drift during a drag.
        float offset = scrollOffset;
        setCurrentItem(index);
        scrollOffset = offset;
    }
}
