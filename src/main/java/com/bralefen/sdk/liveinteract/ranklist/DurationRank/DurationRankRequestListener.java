/*
 * Receives the duration ranking response for DurationRankFragment and writes its results straight
 * into the fragment's fields and list view. Each instance remembers whether it belongs to a
 * refresh, which decides whether earlier rows are dropped before the new page is appended.
 */
package com.bralefen.sdk.liveinteract.ranklist.DurationRank;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

import java.util.ArrayList;

class DurationRankRequestListener implements ModelRequestListener<RankDurationDataBean> {
    final DurationRankFragment fragment;
    final boolean refresh;

    DurationRankRequestListener(DurationRankFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onResponse(RankDurationDataBean response) {
        handleResponse(response);
    }

    public void handleResponse(RankDurationDataBean response) {
        if (!fragment.isAdded())
            return;
        fragment.loading = false;
        ArrayList<RankDurationItemBean> items = new ArrayList<>();
        // A null response leaves offset and hasMore as they were and adds no rows.
        if (response != null) {
            fragment.offset = response.offset;
            items = response.rank;
            fragment.hasMore = response.more;
        }
        // Clearing before appending makes a refresh replace the list instead of extending it.
        if (refresh) {
            fragment.items.clear();
            fragment.adapter.setItems(fragment.items);
        }
        if (items != null && !items.isEmpty()) {
            fragment.items.addAll(items);
            fragment.adapter.setItems(fragment.items);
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
        // Fills a short list automatically. For example, if a page leaves 12 rows and more is
        // true, the next page is requested at once from the returned offset. loading was cleared
        // above, so this call is not dropped.
        if (fragment.adapter.getCount() < 20 && fragment.hasMore) {
            fragment.requestRank(false);
        }
    }


    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {
        if (!fragment.isAdded())
            return;
        fragment.loading = false;
        fragment.listView.setHeaderRefreshFinish(true);
        // With no rows to show, the error view replaces the list; otherwise the existing rows stay
        // and the footer follows hasMore.
        if (fragment.adapter.getCount() == 0) {
            fragment.listView.setFooterRefreshEnable(false);
            fragment.listView.setFooterRefreshNoMore(true);
            fragment.showError();
        } else {
            fragment.showList();
            fragment.updateFooterState();
        }
        fragment.listView.setFooterRefreshFinish();
    }
}
