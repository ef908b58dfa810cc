/*
 * Page-change listener for the rank pager that hands each page selection to ViewPager's default
 * implementation without further handling.
 */
package com.bralefen.sdk.liveinteract.ranklist;

import android.support.v4.view.ViewPager;

class HostPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final HostRankListFragmentsActivity activity;

    HostPageChangeListener(HostRankListFragmentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
    }
}
