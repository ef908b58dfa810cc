/*
 * Serves the page views already built and kept in GiftPagerView.pages, using each view as its own
 * page key, so isViewFromObject is an identity check.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

// the gift panel's pages, one GridView each
class GiftPagerAdapter extends PagerAdapter {
	final GiftPagerView pagerView;

	GiftPagerAdapter(GiftPagerView pagerView) {
		this.pagerView = pagerView;
	}

	@Override
	public int getCount() {
		return pagerView.pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pagerView.pages.get(position);
		// A view can have only one parent; without this, adding a page still held by an earlier
		// container would throw.
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
