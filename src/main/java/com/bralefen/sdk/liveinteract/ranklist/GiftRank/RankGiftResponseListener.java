/*
 * Handles the result of one gift rank page request for a fragment, remembering whether that
 * request was a refresh. On success it takes offset and hasMore from the response, clears the list
 * on refresh and appends the page. It then ends the refresh animations, picks the empty or content
 * view, and requests another page while fewer than 20 rows are shown. On failure it shows the
 * error view only when nothing is listed yet.
 */
package com.bralefen.sdk.liveinteract.ranklist.GiftRank;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

import java.util.ArrayList;

class RankGiftResponseListener implements ModelRequestListener<RankGiftDataBean> {
    final RankGiftFragment fragment;
    final boolean refresh;

    RankGiftResponseListener(RankGiftFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onResponse(RankGiftDataBean response) {
        onRankLoaded(response);
    }

    @Override
    public void onFailure(HttpError error, int errorNo, String errorMsg) {
        // After the fragment is detached, the response is dropped and loading stays true.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.loading = false;
        fragment.listView.setHeaderRefreshFinish(true);
        // With no rows the error view replaces the list; with earlier pages shown, those stay
        // visible and only the footer is reset.
        if (fragment.adapter.getCount() == 0) {
            fragment.listView.setFooterRefreshEnable(false);
            fragment.listView.setFooterRefreshNoMore(true);
            fragment.showNetworkError();
        } else {
            fragment.showContent();
            fragment.updateFooter();
        }
        fragment.listView.setFooterRefreshFinish();
    }

    public void onRankLoaded( RankGiftDataBean response) {
        if (!fragment.isAdded()) {
            return;
        }
        fragment.loading = false;
        ArrayList<RankGiftItemBean> list = new ArrayList<RankGiftItemBean>();
        // A null response leaves offset and hasMore unchanged and adds no rows.
        if (response != null) {
            fragment.offset = response.offset;
            list = response.rank;
            fragment.hasMore = response.more;
        }
        // The list is cleared only after the response arrives, so old rows stay on screen while a
        // refresh is pending.
        if (refresh) {
            fragment.rankList.clear();
            fragment.adapter.setItems(fragment.rankList);
        }
        // response.rank may be null or empty; then nothing is appended, and after a refresh the
        // list stays empty.
        if (null!= list && !list.isEmpty()) {
            fragment.rankList.addAll(list);
            fragment.adapter.setItems(fragment.rankList);
        }
        fragment.listView.setHeaderRefreshFinish(true);
        fragment.listView.setFooterRefreshFinish();
        if (fragment.hasMore) {
            fragment.listView.setFooterRefreshNoMore(false);
        } else {
            fragment.listView.setFooterRefreshNoMore(true);
        }
        // After a refresh that returned no rows, the count is 0 and the empty view is shown.
        if (fragment.adapter.getCount() == 0) {
            fragment.showEmpty();
        } else {
            fragment.showContent();
        }

        // Load the next page right away while fewer than 20 items are shown
        if (fragment.adapter.getCount() < 20 && fragment.hasMore) {
            // Example: a first page of 12 rows with more true triggers another request at once,
            // and loading is already false here, so the call passes the guard.
            fragment.requestData(false);
        }
    }

}
