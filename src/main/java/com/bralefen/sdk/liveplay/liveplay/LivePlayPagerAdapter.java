/*
 * Supplies the pages of the stream pager. Each page is a LiveLoadingView showing the stream's
 * cover image; views are recycled through the activity's recycledViews and tracked by position in
 * loadingViews. With several streams it reports Integer.MAX_VALUE pages and maps each position to
 * a stream by position modulo focusCount, which makes the list loop.
 */
package com.bralefen.sdk.liveplay.liveplay;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.sdk.hjdata.bean.FocusInfo;

class LivePlayPagerAdapter extends PagerAdapter {
    final LivePlayActivity activity;

    LivePlayPagerAdapter(LivePlayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A focusCount of 1 gives exactly one page; any other count gives the looping range.
        return activity.focusCount == 1 ? activity.focusCount : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LiveLoadingView view = activity.recycledViews.poll();
        if (view == null) {
            view = new LiveLoadingView(container.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
        }
        int mode = position % activity.focusCount;
        view.setLoadingData(activity.focusInfos.get(mode).feed.image);
        // The current page's placeholder is hidden so the live video shows, while every other page
        // shows its cover until it is selected.
        if (activity.currentPosition == position) {
            activity.currentLoadingView = view;
            activity.currentLoadingView.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        container.addView(view);
        activity.loadingViews.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LiveLoadingView view = (LiveLoadingView) object;
        container.removeView(view);
        activity.loadingViews.remove(position);
        // Recycled views go to the front and poll takes from the front, so the view removed most
        // recently is reused first.
        activity.recycledViews.addFirst(view);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page whenever the data set changes.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
