/*
 * Turns page selection into a delayed stream switch that skips pages the user swipes past quickly.
 */
package com.bralefen.sdk.liveplay.liveplay;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final LivePlayActivity activity;

    PageChangeListener(LivePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the position that is already current does nothing.
        if (activity.currentPosition == position) {
            return;
        }
        if (activity.playFragment != null) {
            // Playback stops as soon as the page changes, but the next stream starts only after
            // 700 ms with no further selection. removeMessages cancels any pending switch, so a
            // fast swipe across several pages enters only the last one.
            activity.playFragment.stopPlayback();
        }
        activity.currentPosition = position;
        if (activity.initialPageSkipped) {
            activity.initialPageSkipped = false;
            return;
        }
        activity.handler.removeMessages(100);
        activity.handler.sendEmptyMessageDelayed(100, 700);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
