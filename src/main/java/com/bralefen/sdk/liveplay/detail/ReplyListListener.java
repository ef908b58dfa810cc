/*
 * Applies one page of replies from loadReplies to the shared ReplyInfo, the comment adapter and
 * the footer of commentList. With isRefresh set, replyInfo is cleared, refilled and the list jumps
 * to the top. Without it, the page is appended and the requesting flag that CommentRefreshListener
 * sets before a pull-up load is released. On failure a refresh shows the retry layout, while a
 * next-page load marks the footer as having no more.
 */
package com.bralefen.sdk.liveplay.detail;

import android.view.View;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.ReplyInfo;
import com.bralefen.sdk.liveplay.R;

/**
 * The ReplyListListener is a {@link ModelRequestListener} for the request of the reply list.
 * see
 * {@link com.bralefen.sdk.liveplay.detail.DetailBaseActivity#loadReplies(String, boolean)}
 */
class ReplyListListener implements ModelRequestListener<ReplyInfo> {

    final DetailBaseActivity activity;
    final boolean isRefresh;

    ReplyListListener(DetailBaseActivity activity, final boolean isRefresh) {
        this.activity = activity;
        this.isRefresh = isRefresh;
    }

    @Override
    public void onResponse(final ReplyInfo b) {
        handleReplyInfo(b);
    }

    @Override
    public void onFailure(HttpError error, int errno, String msg) {
        if (activity.isFinishing()) {
            return;
        }

        // Both branches end the footer refresh and keep the footer shown before the refresh and
        // next-page cases split.
        activity.commentList.setFooterRefreshFinish();
        activity.commentList.setShowFooterIgnoreAnyCase(true);
        if (isRefresh) {
            activity.retryLayout.setVisibility(View.VISIBLE);
        } else {
            // Clearing requesting lets a later pull-up in CommentRefreshListener start another
            // load.
            activity.requesting = false;
            activity.commentList.setFooterRefreshNoMore(true);
        }
    }

    /**
     * Handling the ReplyInfo, the data model with the reply information.
     * A refresh replaces the loaded replies, otherwise the new page is appended.
     *
     * @param replyInfo the loaded reply page, may be null
     */
    public void handleReplyInfo(ReplyInfo replyInfo) {
        if (activity.isFinishing()) {
            return;
        }

        activity.retryLayout.setVisibility(View.GONE);
        activity.commentList.setFooterRefreshFinish();
        activity.commentList.setShowFooterIgnoreAnyCase(true);

        if (replyInfo != null) {
            if (isRefresh) {
                LogUtils.d("DetailActivity", "total = " + replyInfo.total);
                // Clearing first means the refreshed list holds only the replies of this first
                // page.
                activity.replyInfo.clear();
                activity.replyInfo.addAll(isRefresh, replyInfo);

                // For an empty result the footer shows the guide text with no more pages. The
                // method returns after scrollToReply and an adapter refresh, which skips
                // setReplies, setSelection(0) and the final scrollToReply.
                if (replyInfo.total == 0) {
                    activity.commentList.setFootTextViewText(activity.getString(R.string.hj_ui_liveplay_comment_guide));
                    activity.commentList.setFooterRefreshNoMore(true);
                    activity.scrollToReply();
                    activity.refreshReplyAdapter();
                    return;
                }
            } else {
                activity.requesting = false;
                activity.replyInfo.addAll(isRefresh, replyInfo);
            }
            activity.refreshReplyAdapter();

            // The more flag of this page decides the footer state: true allows another footer
            // load, and false shows the no-more text.
            if (replyInfo.more) {
                activity.commentList.setFooterRefreshNoMore(false);
            } else {
                activity.commentList.setFootTextViewText(activity.getString(R.string.hj_ui_liveplay_comment_no_more));
                activity.commentList.setFooterRefreshNoMore(true);
            }
            activity.commentList.setVisibility(View.VISIBLE);
            activity.commentAdapter.setReplies(activity.replyInfo.replies);
            if (isRefresh) {
                activity.commentList.setSelection(0);
            }
        } else if (!isRefresh) {
            activity.requesting = false;
        }

        // Reached for every non-empty or null response, and runs after the adapter and selection
        // updates.
        activity.scrollToReply();
    }
}
