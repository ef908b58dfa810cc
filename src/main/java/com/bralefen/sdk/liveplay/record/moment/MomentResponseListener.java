/*
 * Handles the reply to one moment page request and keeps the offset that request was sent with. A
 * reply for offset "0" replaces the activity's items and any other offset appends to them; either
 * way the shared list is handed back to the adapter and refreshed. Both the success and failure
 * paths first clear the activity's loading flag and stop the refresh indicators, and do nothing if
 * the activity is finishing.
 */
package com.bralefen.sdk.liveplay.record.moment;

import android.text.TextUtils;
import android.view.View;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.record.bean.MomentBean;

class MomentResponseListener implements ModelRequestListener<MomentBean> {
    final MomentActivity activity;
    final String offset;

    MomentResponseListener(MomentActivity activity, String offset) {
        this.activity = activity;
        this.offset = offset;
    }

    @Override
    public void onResponse(MomentBean bean) {
        onMomentLoaded(bean);
    }

    public void onMomentLoaded(MomentBean data) {
        // The activity is already closing, so its views are not touched.
        if (activity.isFinishing()) {
            return;
        }
        activity.loading = false;
        activity.listView.setFooterRefreshFinish();
        activity.listView.setHeaderRefreshFinish(true);
        activity.loadingView.setVisibility(View.GONE);
        // An empty reply on the first page is shown as a failure; on later pages it is dropped and
        // the list is left as it is.
        if (data == null) {
            if (TextUtils.equals("0", offset)) {
                HttpError error = new HttpError("");
                onFailure(error, -1, "");
            }
            return;
        }
        // The server's offset and more become the cursor for the next footer refresh.
        activity.offset = data.offset;
        activity.more = data.more;
        // A head without user info is ignored, so the previous header stays.
        if (data.head != null && data.head.userInfo != null) {
            activity.headBean = data.head;
            activity.adapter.setHead(data.head);
        }
        if (data.list != null) {
            if (TextUtils.equals("0", offset)) {
                activity.items.clear();
            }
            activity.items.addAll(data.list);
            activity.adapter.setItems(activity.items);
        } else {
            if (TextUtils.equals("0", offset)) {
                activity.items.clear();
                activity.adapter.setItems(activity.items);
            }
        }
        // Footer loading stays on while more is 1. Otherwise paging is turned off only when a tail
        // arrives, and the summary row is added only if the screen was opened with showFooter.
        if (activity.more == 1) {
            activity.listView.setFooterRefreshEnable(true);
            activity.listView.setFooterRefreshNoMore(false);
            activity.listView.setFootLoadingText(activity.getString(R.string.hj_ui_text_loading));
        } else {
            if (data.tail != null) {
                if (activity.showFooter) {
                    activity.footBean = data.tail;
                    activity.adapter.setFoot(activity.footBean);
                }
                activity.listView.setFooterRefreshNoMore(true);
                activity.listView.setFooterRefreshEnable(false);
            }
        }
        activity.adapter.notifyDataSetChanged();
        // Makes the list visible again after reloadMoments or onFailure hid it.
        if (activity.listView.getVisibility() != View.VISIBLE) {
            activity.listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(HttpError error, int responseCode, String errmsg) {
        if (activity.isFinishing()) {
            return;
        }
        activity.loading = false;
        activity.listView.setFooterRefreshFinish();
        activity.loadingView.setVisibility(View.GONE);
        // Only a first-page failure swaps the list for the error view, whose click triggers
        // reloadMoments; a later-page failure just stops the footer spinner and keeps the loaded
        // rows.
        if (TextUtils.equals("0", offset)) {
            activity.listView.setHeaderRefreshFinish(false);
            activity.listView.setVisibility(View.GONE);
            activity.errorView.setVisibility(View.VISIBLE);
            activity.emptyView.setVisibility(View.GONE);
        }
    }
}
