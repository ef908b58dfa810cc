package com.bralefen.sdk.liveplay.detail;

import android.widget.AbsListView;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.utils.DisplayUtils;

/**
 * A listener for the ListView
 * {@link com.bralefen.sdk.liveplay.detail.DetailBaseActivity#commentList}, which
 * will be called when the list scrolls, see
 * {@link AbsListView.OnScrollListener} for more detail.
 *
 */
class EditBarScrollListener implements AbsListView.OnScrollListener {

    final DetailBaseActivity activity;

    EditBarScrollListener(DetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // empty method.
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {


        if (activity.headerView != null && !activity.editFragment.forceShow) {

            // position of the header relative to the screen bottom, used to place the edit bar
            int height = (activity.headerView.getBottom() - DisplayUtils.getRealHeight())
                    + activity.headerHeight;
            LogUtils.d("DetailActivity", "height = " + height + " - " + DisplayUtils.getRealHeight() + " - " + activity.headerView.getBottom());


            activity.editFragment.showEditBar(false, height, 0);
        }
    }
}
