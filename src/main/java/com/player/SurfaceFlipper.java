/*
 * Keeps three surface slots, each with a SurfaceView, SurfaceHolder and size, and switches a
 * ViewFlipper between them. Surface index i selects flipper child i + 1, while holders, sizes and
 * views use i directly, so indexes outside 0 to 2 throw.
 */
package com.player;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ViewFlipper;

import com.ralrito.util.Logger2;

public class SurfaceFlipper {
    private static final String TAG = "player";

    private ViewFlipper viewFlipper = null;
    private int[] widths = new int[3];
    private int[] heights = new int[3];
    private SurfaceView[] views = new SurfaceView[3];

    private SurfaceHolder[] holders = new SurfaceHolder[3];
    /**
     * -1 means no child has been shown yet, so the first setDisplayedIndex with a flipper always
     * switches.
     */
    private int displayIndex = -1;


    public int setViews(ViewFlipper viewFlipper, SurfaceView view0, SurfaceView view1, SurfaceView view2) {
        this.viewFlipper = viewFlipper;
        views[0] = view0;
        views[1] = view1;
        views[2] = view2;
        return 0;
    }

    /**
     * Returns true only when a flipper is set and the target child differs from the current one.
     * For example, index 1 selects child 2, and repeating index 1 returns false. With no flipper
     * it returns false and leaves displayIndex unchanged.
     */
    public boolean setDisplayedIndex(int index) {
        int detIdx = toViewIndex(index);

        boolean changeSurface = false;
        if (null != viewFlipper) {
            if (displayIndex != detIdx) {
                viewFlipper.setDisplayedChild(detIdx);
                Logger2.info(TAG, "need change surface setdisplaychild idx: " + detIdx + " oldidx " + displayIndex);
                displayIndex = detIdx;
                changeSurface = true;
            } else {
                Logger2.info(TAG, "no need change surface setdisplaychild idx == m_nDisplayIdx: " + detIdx);
            }
        }

        return changeSurface;
    }

    public SurfaceHolder getHolder(int index) {
        int holderIdx = toHolderIndex(index);
        return holders[holderIdx];
    }

    /**
     * getHolder, getWidth and getHeight read these back; a slot never set gives null or 0.
     */
    public int setHolder(int index, SurfaceHolder holder, int width, int height) {
        int holderIdx = toHolderIndex(index);
        holders[holderIdx] = holder;
        widths[holderIdx] = width;
        heights[holderIdx] = height;
        return 0;
    }

    public int getWidth(int index) {
        int idx = toHolderIndex(index);
        return widths[idx];
    }

    public int getHeight(int index) {
        int idx = toHolderIndex(index);
        return heights[idx];
    }

    /**
     * Uses the raw index, while setDisplayedIndex adds 1.
     */
    public SurfaceView getView(int index) {
        return views[index];
    }

    /**
     * Maps a surface index to the child index in the view flipper.
     *
     * @param index surface index
     * @return viewflipper index
     */
    private int toViewIndex(int index) {
        return index + 1;
    }

    /**
     * Use surface view index instead of viewflip index
     *
     * @param index surface index
     * @return surface view index
     */
    private int toHolderIndex(int index) {
        return index;
    }

}
