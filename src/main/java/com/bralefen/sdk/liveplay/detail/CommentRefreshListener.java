package com.bralefen.sdk.liveplay.detail;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.views.listview.RefreshAbsListView;

/**
 * The refresh listener of the reply list,
 * {@link DetailBaseActivity#commentList}.
 * {@link RefreshAbsListView.OnRefreshListener#headerRefresh()} will be called, if the
 * comment list is pulled-down.
 * {@link RefreshAbsListView.OnRefreshListener#footerRefresh()} will be called, if the
 * comment list is pulled-up.
 */
class CommentRefreshListener implements RefreshAbsListView.OnRefreshListener {

    final DetailBaseActivity activity;

    CommentRefreshListener(final DetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void headerRefresh() {
        activity.reloadReplies();
    }

    @Override
    public void footerRefresh() {
        LogUtils.d("DetailActivity", "mor = " + activity.replyInfo.more);
        LogUtils.d("DetailActivity", "moreRefresh = " + activity.requesting);
        if (!activity.requesting && activity.replyInfo.more) {
            activity.loadReplies(activity.relateId, false);
            activity.requesting = true;
            activity.commentList.setShowFooterIgnoreAnyCase(true);

        } else {
            activity.commentList.setFooterRefreshFinish();
            activity.commentList.setShowFooterIgnoreAnyCase(true);
        }
    }
}
