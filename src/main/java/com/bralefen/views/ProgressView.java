/*
 * Draws a recording progress bar. While in START, the filled width is the saved base progress plus
 * the uptime elapsed since the last start, capped at the total time. Pausing freezes that sum into
 * the base. Segment ends and an optional minimum-length marker are drawn as thin white bars at
 * their share of the width. While running, the view requests a redraw every animation frame, which
 * is what makes the bar grow.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 录屏进度条：START 时按经过的时间增长，PAUSE 时停住；putProgressList 记下每段结束的位置（毫秒），
 * 可画出最短时长的分界点。
 */
public class ProgressView extends View {

    public enum State {
        START, PAUSE
    }

    /**
     * Static, so one value is shared by every instance; zero or below hides the marker.
     */
    private static int minLimitBreakPoint = 0;

    private final Paint progressPaint = new Paint();
    private final Paint breakPaint = new Paint();
    private final List<Integer> progressList = new ArrayList<>();
    private State currentState = State.PAUSE;
    private boolean drawMinLimitBreakPoint;
    /**
     * Starts at 1 and is kept at least 1, so the divisions in onDraw never divide by zero.
     */
    private int totalTime = 1;
    private int baseProgress;
    private long startTime;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressPaint.setColor(Color.parseColor("#FFD52B"));
        breakPaint.setColor(Color.WHITE);
    }

    public static void setMinLimitBreakPoint(int millis) {
        minLimitBreakPoint = millis;
    }

    public void setTotalTime(int millis) {
        totalTime = Math.max(1, millis);
        invalidate();
    }

    public void setIsDrawMinLimitBreakPoint(boolean draw) {
        drawMinLimitBreakPoint = draw;
        invalidate();
    }

    public void setCurrentState(State state) {
        // Only a change from a non-START state restarts the clock; a repeated START keeps the
        // earlier start time.
        if (state == State.START && currentState != State.START) {
            startTime = SystemClock.uptimeMillis();
        } else if (state == State.PAUSE && currentState == State.START) {
            // Must run before currentState is overwritten, because currentProgress reads the old
            // state to add the elapsed time.
            baseProgress = currentProgress();
        }
        currentState = state;
        invalidate();
    }

    /** 记下一段录制的结束位置（毫秒） */
    public void putProgressList(int progress) {
        progressList.add(progress);
        // The segment end becomes the base that currentProgress builds on.
        baseProgress = progress;
        invalidate();
    }

    public void reset() {
        progressList.clear();
        baseProgress = 0;
        // Set directly rather than through setCurrentState, so no elapsed time is saved into the
        // just-cleared base.
        currentState = State.PAUSE;
        invalidate();
    }

    private int currentProgress() {
        if (currentState == State.START) {
            return Math.min(totalTime, baseProgress + (int) (SystemClock.uptimeMillis() - startTime));
        }
        return baseProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The float cast keeps the fraction. For example, width 600, progress 5000 and total 15000
        // give 600 * 5000 / 15000 = 200 px filled.
        canvas.drawRect(0, 0, width * (float) currentProgress() / totalTime, height, progressPaint);
        if (drawMinLimitBreakPoint && minLimitBreakPoint > 0) {
            float x = width * (float) minLimitBreakPoint / totalTime;
            canvas.drawRect(x, 0, x + 2, height, breakPaint);
        }
        for (int end : progressList) {
            float x = width * (float) end / totalTime;
            canvas.drawRect(x - 1, 0, x + 1, height, breakPaint);
        }
        if (currentState == State.START) {
            // Requests another frame only while running; in PAUSE the bar redraws only when a
            // setter invalidates it.
            postInvalidateOnAnimation();
        }
    }
}
