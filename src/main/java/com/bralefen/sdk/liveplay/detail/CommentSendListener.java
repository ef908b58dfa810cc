/*
 * Updates the shared state and views of a DetailBaseActivity once a comment send request returns.
 * Both outcomes first check that the activity is not finishing and then clear replySent. Success
 * clears inputPending, restores the list and the hint, and appends the new reply. Failure leaves
 * inputPending set, puts replySendInfo.content back into the edit box and shows a toast.
 */
package com.bralefen.sdk.liveplay.detail;

import android.view.View;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.ReplyBean;
import com.bralefen.sdk.liveplay.R;

/**
 * Handles the result of sending a comment. On success the new reply is added to the
 * list; on failure the typed text is restored and a toast explains the error.
 */
class CommentSendListener implements ModelRequestListener<ReplyBean> {

    final DetailBaseActivity activity;

    CommentSendListener(final DetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final ReplyBean b) {
        handleSendResult(b);
    }

    @Override
    public void onFailure(HttpError error, int errno, String msg) {
        if (activity.isFinishing()) {
            return;
        }

        activity.replySent = false;
        // Leaving inputPending true keeps KeyboardLayoutListener from clearing replySendInfo and
        // the hint when the keyboard closes after a failed send.
        activity.inputPending = true;
        activity.editFragment.setEditTextText(activity.replySendInfo.content);
        // Error code 1550 selects the separate prohibit message resource, and every other code
        // gets the generic send-failure toast.
        if (errno == 1550) {
            ToastUtils.showShort(activity, R.string.hj_ui_liveplay_comment_send_failed_prohibit);
        } else {
            ToastUtils.showShort(activity, R.string.hj_ui_liveplay_comment_send_failed);
        }
        LogUtils.d("DetailActivity", "msg = " + msg);
        LogUtils.d("DetailActivity", "errno = " + errno);
    }

    public void handleSendResult(ReplyBean reply) {
        if (activity.isFinishing()) {
            return;
        }

        // These resets run even when reply is null, so the list replaces the retry layout and the
        // default hint returns in both cases.
        activity.replySent = false;
        activity.inputPending = false;
        activity.retryLayout.setVisibility(View.GONE);
        activity.commentList.setVisibility(View.VISIBLE);
        activity.editFragment.setEditTextHintText(activity.getString(R.string.hj_ui_chat_tip));

        // Only a non-null reply is appended. The adapter receives the updated replies and
        // replySendInfo is cleared before the adapter refresh.
        if (reply != null) {
            activity.replyInfo.add(reply);
            activity.commentAdapter.setReplies(activity.replyInfo.replies);
            activity.replySendInfo.clear();
            activity.refreshReplyAdapter();
            activity.commentList.setFootTextViewText(activity.getString(R.string.hj_ui_liveplay_comment_no_more));
        }
    }
}
