/*
 * On each page change, passes the new page index and the current number of pages to the pager's
 * indicator callback, if one is set.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.support.v4.view.ViewPager;

// tells the indicator which gift page is shown
class GiftPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final GiftPagerView pagerView;

	GiftPageChangeListener(GiftPagerView pagerView) {
		this.pagerView = pagerView;
	}

	@Override
	public void onPageSelected(int position) {
		if (pagerView.indicatorCallback != null) {
			pagerView.indicatorCallback.onIndicatorUpdate(position, pagerView.pages.size());
		}
	}
}
