/*
 * Handles the result of one share ranking request and remembers whether it was a refresh. Success
 * updates the paging state and the list, finishes the spinners, and picks the list or empty view.
 * Failure keeps loaded entries visible or shows the error view.
 */
package com.bralefen.sdk.liveinteract.ranklist.ShareRank;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

import java.util.ArrayList;

class ShareRankResponseListener implements ModelRequestListener<RankShareDataBean> {

    final ShareRankFragment fragment;
    final boolean refresh;

    ShareRankResponseListener(ShareRankFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onResponse(RankShareDataBean response) {
        handleResponse(response);
    }

    public void handleResponse(RankShareDataBean response) {
        // A response that arrives for a detached fragment is dropped without touching any views.
        if (!fragment.isAdded())
            return;
        fragment.loading = false;
        ArrayList<RankShareItemBean> modes = new ArrayList<>();
        // A null response keeps the old offset and hasMore and adds nothing. A null rank list is
        // skipped below.
        if (response != null) {
            fragment.offset = response.offset;
            modes = response.rank;
            fragment.hasMore = response.more;
        }


        // A refresh clears the old entries first, so an empty first page ends with the empty view.
        if (refresh) {
            fragment.rankList.clear();
            fragment.adapter.setItems(fragment.rankList);
        }
        if (modes != null && !modes.isEmpty()) {
            fragment.rankList.addAll(modes);
            fragment.adapter.setItems(fragment.rankList);
        }

        fragment.listView.setHeaderRefreshFinish(true);
        fragment.listView.setFooterRefreshFinish();
        if (fragment.hasMore) {
            fragment.listView.setFooterRefreshNoMore(false);
        } else {
            fragment.listView.setFooterRefreshNoMore(true);
        }

        if (fragment.adapter.getCount() == 0) {
            fragment.showEmpty();
        } else {
            fragment.showList();
        }

        // Short pages chain further loads. For example, with 12 entries counted and more set, the
        // next page is requested at the returned offset. This repeats until 20 are counted or the
        // server reports no more.
        if (fragment.adapter.getCount() < 20 && fragment.hasMore) {
            fragment.requestRankList(false);
        }
    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {
        if (!fragment.isAdded())
            return;
        fragment.loading = false;
        fragment.listView.setHeaderRefreshFinish(true);
        // With nothing loaded, the error view replaces the list and footer loading is turned off.
        if (fragment.adapter.getCount() == 0) {
            fragment.listView.setFooterRefreshEnable(false);
            fragment.listView.setFooterRefreshNoMore(true);
            fragment.showError();
        } else {
            fragment.showList();
            fragment.updateFooter();
        }
        fragment.listView.setFooterRefreshFinish();
    }
}
