/*
 * Handles tab taps by moving the pager to the tapped index, skipping the call when that page is
 * already shown.
 */
package com.bralefen.sdk.liveinteract.ranklist;

import com.astuetz.PagerSlidingTabStrip;

class TabClickListener implements PagerSlidingTabStrip.b {
    final HostRankListFragmentsActivity activity;

    TabClickListener(HostRankListFragmentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int index) {
        if (index == activity.viewPager.getCurrentItem()) {
            return;
        }
        activity.viewPager.setCurrentItem(index);
    }
}
