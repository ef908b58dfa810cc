/*
 * Supplies three rank pages, RankGiftFragment, ShareRankFragment and DurationRankFragment, each
 * built for the same author uid, with pageTitles in matching order. It also routes a follow-state
 * change to one page by index.
 */
package com.bralefen.sdk.liveinteract.ranklist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.bralefen.sdk.liveinteract.ranklist.DurationRank.DurationRankFragment;
import com.bralefen.sdk.liveinteract.ranklist.GiftRank.RankGiftFragment;
import com.bralefen.sdk.liveinteract.ranklist.ShareRank.ShareRankFragment;

import java.util.ArrayList;
import java.util.List;

public class RankPagerAdapter extends FragmentPagerAdapter {
    private static final String[] pageTitles = {"送礼榜", "分享榜", "时长榜"};
    private List<BaseRankFragment> fragments = new ArrayList<>();

    public RankPagerAdapter(FragmentManager fm, String uid) {
        super(fm);
        fragments.add(RankGiftFragment.newInstance(uid));
        fragments.add(ShareRankFragment.newInstance(uid));
        fragments.add(DurationRankFragment.newInstance(uid));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments.isEmpty())
            return null;
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // FragmentPagerAdapter may return a fragment the FragmentManager already holds, for
        // example after recreation, so the list is updated to the attached instance that
        // updateFollowState must reach.
        fragments.set(position, (BaseRankFragment) item);
        return item;
    }

    @Override
    public int getCount() {
        if (pageTitles != null)
            return pageTitles.length;
        return 0;
    }

    public void updateFollowState(int page, String userId, boolean followed) {
        // page must be 0, 1 or 2; any other index throws from the list lookup.
        fragments.get(page).updateFollowState(userId, followed);
    }
}
