/*
 * Makes a layout that can be dragged inside its parent and that moves by itself once released.
 * Touch handling offsets its bounds. On release, a main-looper handler either drifts it diagonally
 * 2 px every 40 ms, turning back at the parent's edges, or slides it sideways 2 px every 10 ms
 * toward the side with the smaller gap. The saved bounds are shared by touch handling, the handler
 * and a layout listener that reapplies them. The parent size comes from onMeasure, so a measure
 * pass must precede any movement.
 */
package com.daldavan.chongqinghandline.utils.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * <p>
 * 悬浮布局.
 *
 * </p>
 **/
public class FloatDragView extends RelativeLayout {
    private static final String TAG = "FloatDragView";
    private static final int MOVING = 10010;
    private static final int MOVING_TO_PAD = 10011;
    private float lastX;
    private float lastY;
    /**
     * Drift direction on each axis; changeFlag flips these at the parent's edges, and startMoving
     * may override moveToRight.
     */
    private boolean moveToBottom = true;
    private boolean moveToRight = true;
    private int parentWidth;

    /**
     * 父类的高度, 这里指的是 xml文件中父 {@link ViewGroup} 的高度
     */
    private int parentHeight;
    /**
     * Last bounds read or applied, in parent coordinates; the handler steps these and the layout
     * listener restores them.
     */
    private int savedLeft;
    private int savedTop;
    private int savedBottom;
    private int savedRight;
    private View.OnClickListener onClickListener;
    private boolean lastTouching;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MOVING:
                    // Drift runs only while isTouching is false, re-posting itself every 40 ms
                    // until stopMoving removes it.
                    if (!isTouching) {
                        savedLeft = getLeft();
                        savedTop = getTop();
                        savedBottom = getBottom();
                        savedRight = getRight();
                        // All four bounds summing to zero, as before the first layout, skips the
                        // step but keeps the loop alive.
                        if (savedLeft + savedTop + savedBottom + savedRight != 0) {
                            // Direction is checked before stepping, so with parentWidth 1080 and
                            // right at 1081, moveToRight becomes false and left and right each
                            // drop by 2.
                            changeFlag();
                            savedLeft += moveToRight ? 2 : -2;
                            savedTop += moveToBottom ? 2 : -2;
                            savedRight += moveToRight ? 2 : -2;
                            savedBottom += moveToBottom ? 2 : -2;
                            setTop(savedTop);
                            setLeft(savedLeft);
                            setBottom(savedBottom);
                            setRight(savedRight);
                            System.out.print("l=" + savedLeft + "  "
                                    + "t=" + savedTop + "  "
                                    + "r =" + savedRight + "  "
                                    + "b=" + savedBottom);
                        }
                        System.out.print("2:l=" + savedLeft + "  "
                                + "t=" + savedTop + "  "
                                + "r =" + savedRight + "  "
                                + "b=" + savedBottom);
                        handler.sendEmptyMessageDelayed(MOVING, 40);
                    }
                    break;

                // 移动到靠近左或右边
                case MOVING_TO_PAD:
                    // Steps 2 px until one edge passes the parent's bounds, then stops without
                    // re-posting, leaving the view just past that edge.
                    if (savedLeft >= 0 && savedRight <= parentWidth) {
                        savedLeft += moveToRight ? 2 : -2;
                        savedRight += moveToRight ? 2 : -2;
                        setTop(savedTop);
                        setLeft(savedLeft);
                        setBottom(savedBottom);
                        setRight(savedRight);
                        handler.sendEmptyMessageDelayed(MOVING_TO_PAD, 10);
                    } else {
                        return;

                    }
                    break;
                default:
                    break;

            }
        }
    };

    public FloatDragView(Context context) {
        this(context, null);
    }

    public FloatDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // A relayout would put the view back where the parent places it, so the saved bounds are
        // reapplied afterwards unless all four are still zero.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                if (savedLeft + savedTop + savedBottom + savedRight != 0) {
                    view.setTop(savedTop);
                    view.setLeft(savedLeft);
                    view.setBottom(savedBottom);
                    view.setRight(savedRight);
                }
            }
        });

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup parent = (ViewGroup) getParent();
        parentWidth = parent.getMeasuredWidth();
        parentHeight = parent.getMeasuredHeight();
    }

    /**
     * Set on each press and reset only by a click with a listener, to its value before that press;
     * startMoving uses it to choose between slide and drift.
     */
    private boolean isTouching = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Coordinates are relative to the view, which moves with the finger, so the offset from
        // the press point is the step to apply; lastX and lastY change only on press.
        float xInView = event.getX();
        float yInView = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouching = isTouching;
                isTouching = true;
                stopMoving();
                savedLeft = getLeft();
                savedTop = getTop();
                savedBottom = getBottom();
                savedRight = getRight();
                lastX = xInView;
                lastY = yInView;
                break;
            case MotionEvent.ACTION_MOVE:

                // A step left is allowed only while left is at least 0, and a step right only
                // while right is within parentWidth, so one step can overshoot an edge.
                if ((getLeft() >= 0 && (xInView - lastX) < 0) || (getRight() <= parentWidth && (xInView - lastX)
                        > 0)) {
                    offsetLeftAndRight((int) (xInView - lastX));
                }

                if ((getTop() >= 0 && (yInView - lastY) < 0) || (getBottom() <= parentHeight && (yInView - lastY) >
                        0)) {
                    offsetTopAndBottom((int) (yInView - lastY));
                }
                break;
            // Less than 10 px from the press position on both axes counts as a click, e.g. left
            // going from 300 to 306.
            case MotionEvent.ACTION_UP:

                // 微小的移动认为是点击
                if (Math.abs(getLeft() - savedLeft) < 10 && Math.abs(getTop() - savedTop) < 10) {
                    if (onClickListener != null) {
                        isTouching = lastTouching;
                        onClickListener.onClick(FloatDragView.this);
                    }
                }

                savedLeft = getLeft();
                savedTop = getTop();
                savedBottom = getBottom();
                savedRight = getRight();
                // Directions are set from the release position before startMoving picks the
                // motion.
                changeFlag();
                startMoving();
                break;
            default:
        }
        Log.d(TAG, "onTouchEvent: xInView==" + xInView + "  lastX==" + lastX + "yInView==" + yInView +
                "  lastY==" + lastY);
        return true;
    }

    public void startMoving() {
        stopMoving();
        if (isTouching) {
            // Chooses the side with the smaller gap: parentWidth 1080, left 700, right 900 gives a
            // right gap of 180, below 700, so it moves right; equal gaps go left.
            moveToRight = parentWidth - savedRight < savedLeft;
            handler.sendEmptyMessageDelayed(MOVING_TO_PAD, 10);
        } else {
            handler.sendEmptyMessageDelayed(MOVING, 20);
        }

    }

    private void changeFlag() {
        if (getLeft() <= 0) {
            moveToRight = true;
        } else if (getRight() >= parentWidth) {
            moveToRight = false;
        }
        if (getTop() <= 0) {
            moveToBottom = true;
        } else if (getBottom() >= parentHeight) {
            moveToBottom = false;
        }
    }

    /*
     * Stop the pending automatic movement.
     */
    public void stopMoving() {
        handler.removeMessages(MOVING);
        handler.removeMessages(MOVING_TO_PAD);
    }

    public void setOnFloatClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes pending messages so the handler stops moving a view that is no longer in a
        // window.
        stopMoving();
        super.onDetachedFromWindow();
    }
}
