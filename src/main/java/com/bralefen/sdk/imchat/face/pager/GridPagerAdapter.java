/*
 * Serves a fixed list of GridViews as ViewPager pages.
 */
package com.bralefen.sdk.imchat.face.pager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import java.util.List;

/**
 * The list is used as given, so changes to it must be followed by notifyDataSetChanged.
 */
public class GridPagerAdapter extends PagerAdapter {
    private List<GridView> pages;

    public GridPagerAdapter(List<GridView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * instantiateItem returns the page view itself, so checking identity is enough to match a view
     * to its key.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The inherited default reports POSITION_UNCHANGED, so pages already shown are not rebuilt
     * after a data change.
     */
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    /**
     * The page is removed by looking up position in the list, so the list must not shrink while a
     * page is still attached.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position));
        return pages.get(position);
    }
}
