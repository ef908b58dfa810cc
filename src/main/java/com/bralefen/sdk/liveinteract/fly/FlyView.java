/*
 * Runs FlyItems through one horizontal lane that holds a fixed pool of FlyItemViews, two by
 * default. showItem moves a view from the idle pool to the active list and marks the lane busy
 * (state 2). When a running view crosses the pass threshold, or finishes, the lane pulls the next
 * item from its provider, or goes back to idle (state 1) when none is left. The threshold is width
 * - width / maxTextCount, so with two views a second item can start once the first has cleared the
 * right half of the lane.
 */
package com.bralefen.sdk.liveinteract.fly;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralefen.sdk.base.utils.LogUtils;

import java.util.LinkedList;

public class FlyView extends RelativeLayout implements FlyItemView.OnFlyListener {

    private int maxTextCount = 2;
    private int animationDuration;
    /**
     * 1 means idle and 2 means busy; FlyManager reads this through getState to decide where a new
     * message goes.
     */
    private int state = 1;
    private FlyItemProvider provider;
    private LinkedList<FlyItemView> idleItems = new LinkedList<>();
    private LinkedList<FlyItemView> activeItems = new LinkedList<>();

    public FlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTextMax(2);
    }

    /**
     * Builds max invisible banners, each reporting pass and finish events to this lane, and adds
     * them to both the idle pool and the view hierarchy.
     */
    public void setTextMax(int max) {
        maxTextCount = max;
        removeAllViews();
        for (int i = 0; i < max; i++) {
            FlyItemView textView = new FlyItemView(getContext());
            textView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setVisibility(View.INVISIBLE);
            textView.setOnFlyListener(this);
            idleItems.add(textView);
            this.addView(textView);
        }
    }

    public void showItem(FlyItem item) {
        FlyItemView target = idleItems.poll();
        if (target != null) {
            activeItems.add(target);
            // Example: with a lane width of 1080 and maxTextCount 2, passX is 1080 - 540 = 540.
            target.show(item, getWidth(), animationDuration, getWidth() - getWidth() / maxTextCount);
            state = 2;
        }
    }

    @Override
    public void onItemPassed(FlyItemView view) {
        // With no free banner the next item waits until onItemFinished returns one to the pool.
        if (idleItems.isEmpty()) {
            return;
        }
        FlyItem item = provider.provideItem();
        if (item != null) {
            showItem(item);
        } else {
            // Nothing is queued, so the lane goes back to idle and FlyManager will hand it the
            // next message directly.
            state = 1;
        }
    }

    @Override
    public void onItemFinished(FlyItemView view) {
        LogUtils.d("jialiwei-clear", "animation onAnimationEnd callback");
        idleItems.add(view);
        activeItems.remove(view);
        // While the lane is busy and every banner has finished, it retries the pull, which covers
        // a pass event that earlier found no free banner.
        if (state == 2 && activeItems.isEmpty()) {
            onItemPassed(view);
        }
    }

    public void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    public void setFlyItemProvider(FlyItemProvider provider) {
        this.provider = provider;
    }

    public interface FlyItemProvider {
        FlyItem provideItem();
    }

    public FlyView(Context context) {
        super(context, null);
        init();
    }

    public int getState() {
        return state;
    }

    public void setOnFlyItemClickListener(FlyItemView.OnItemClickListener listener) {
        // Only banners in the idle pool at the time of this call receive the click listener.
        for (FlyItemView view : idleItems) {
            view.setOnAnimItemClickListener(listener);
        }
    }

    /**
     * Returns every active banner to the idle pool, detaches its animator listeners through hide,
     * and marks the lane idle.
     */
    public void recycleAll() {
        for (FlyItemView view : activeItems) {
            if (view != null) {
                idleItems.add(view);
                view.hide();
            }
        }
        activeItems.clear();
        state = 1;
    }
}
