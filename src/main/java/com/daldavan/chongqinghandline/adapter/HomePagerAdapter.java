/*
 * Pages through a fixed list of prebuilt views, using each view itself as its page key and
 * remembering the page currently in front.
 */
package com.daldavan.chongqinghandline.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HomePagerAdapter extends PagerAdapter {

    private List<View> mViewList;
    private View currentView;

    public HomePagerAdapter(List<View> viewList) {
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViewList.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returning the view itself lets isViewFromObject match pages by identity.
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Updated whenever the pager sets its current page; until the first call, getPrimaryItem
        // returns null.
        currentView = (View) object;
    }

    public View getPrimaryItem() {
        return currentView;
    }

    public List<View> getViewList() {
        return mViewList;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
