/*
 * Pages a fixed list of fragments in a ViewPager, taking the count and the items straight from the
 * list passed in, which is held by reference. Every item reports POSITION_NONE, so a data-set
 * change makes the pager re-add all pages.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments = null;

	public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat each page as removed on notifyDataSetChanged, so all
		// pages are laid out again.
		return PagerAdapter.POSITION_NONE;
	}
}
