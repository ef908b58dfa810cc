/*
 * Receives the focus info for a detail page and moves the page out of its loading state. Success
 * and failure both end header and footer refresh on commentList when that list exists. Failure
 * shows the error layout. A response that has both an author and a feed is stored, bound to the
 * page and the top bar, and then starts loadPlayInfo with the real feed's relateid. The isRefresh
 * flag decides whether replies are retried or the edit bar is only made visible.
 */
package com.bralefen.sdk.liveplay.detail;

import android.view.View;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.liveplay.R;

/**
 * The FocusInfoListener is a {@link ModelRequestListener} for the request of the FocusInfo.
 */
class FocusInfoListener implements ModelRequestListener<FocusInfo> {

    final DetailBaseActivity activity;
    /**
     * True when this request reloads a page that is already shown. It is passed on unchanged to
     * loadPlayInfo.
     */
    final boolean isRefresh;

    FocusInfoListener(DetailBaseActivity activity, final boolean isRefresh) {
        this.activity = activity;
        this.isRefresh = isRefresh;
    }

    @Override
    public void onResponse(final FocusInfo b) {
        handleFocusInfo(b);
    }

    @Override
    public void onFailure(HttpError error, int errno, String msg) {
        if (activity.isFinishing()) {
            return;
        }

        if (activity.commentList != null) {
            activity.commentList.setHeaderRefreshFinish(true);
            activity.commentList.setFooterRefreshFinish();
        }
        if (errno == 1506) { // the feed has been deleted
            // The toast puts the activity's type label in front of the deleted message and the
            // activity finishes. The lines below still hide loading and show the error layout.
            ToastUtils.showShort(activity, activity.getTypeLabel() + activity.getString(R.string.hj_ui_liveplay_comment_delete_already));
            activity.finish();
        }
        activity.loadingView.setVisibility(View.GONE);
        activity.errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Handling the FocusInfo: binds it to the page and the top bar, then
     * calls {@link com.bralefen.sdk.liveplay.detail.DetailBaseActivity#loadPlayInfo(String, boolean)}.
     *
     * @param focusInfo the loaded focus info, may be null
     */
    public void handleFocusInfo(FocusInfo focusInfo) {
        if (activity.isFinishing()) {
            return;
        }

        activity.replyFragmentLayout.setVisibility(View.VISIBLE);
        activity.loadingView.setVisibility(View.GONE);
        if (activity.commentList != null) {
            activity.commentList.setHeaderRefreshFinish(true);
            activity.commentList.setFooterRefreshFinish();
        }
        // The value is stored even when it is null or incomplete, so TopCommentClickListener and
        // the bottom-bar listeners always read the latest response.
        activity.focusInfo = focusInfo;
        // Without an author or a feed nothing is bound and no play info is loaded. The reply
        // layout stays visible with loading hidden.
        if (activity.focusInfo != null && activity.focusInfo.author != null
                && activity.focusInfo.feed != null) {
            if (isRefresh) {
                activity.retryReplies();
            } else {
                activity.editFragment.setVisibility(View.VISIBLE);
            }
            activity.bindFocusInfo(activity.focusInfo);
            // The media type and fromSource fill bindData's sourceId and sourceType parameters in
            // that order.
            activity.topBar.bindData(activity.focusInfo, activity.getMediaType(), activity.fromSource);

            activity.loadPlayInfo(focusInfo.getRealFeed().relateid, isRefresh);
        }
    }
}
