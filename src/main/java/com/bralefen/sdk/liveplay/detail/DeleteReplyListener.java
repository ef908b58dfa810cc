/*
 * Handles the server's answer to deleting one reply: on success it drops that reply from the list
 * adapter, refreshes the count and the list, and confirms with a toast; on failure it shows an
 * error toast.
 */
package com.bralefen.sdk.liveplay.detail;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.ReplyBean;
import com.bralefen.sdk.liveplay.R;

class DeleteReplyListener implements ModelRequestListener<BaseBean> {
    final DetailBaseActivity activity;
    final ReplyBean bean;
    DeleteReplyListener(DetailBaseActivity activity, ReplyBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onResponse(BaseBean element) {
        onDeleteSucceeded(element);
    }

    public void onDeleteSucceeded(BaseBean response) {
        // Once the screen is finishing its views are no longer updated, so the result is dropped.
        if(activity.isFinishing()) return;

        if (activity.commentAdapter != null) {
            activity.commentAdapter.removeReply(bean);
        }
        activity.refreshReplyAdapter();

        // When the last reply is gone, the footer switches to the invite-to-comment text instead
        // of staying empty.
        if (activity.commentAdapter != null && activity.commentAdapter.getCount() == 0) {
            activity.commentList.setFootLoadingText(activity.getString(R.string.hj_ui_liveplay_comment_guide));
        }

        ToastUtils.showShort(activity, R.string.hj_ui_liveplay_comment_delete_success);
    }

    @Override
    public void onFailure(HttpError error, int errno, String message) {
        if(activity.isFinishing()) return;

        ToastUtils.showShort(activity, R.string.hj_ui_liveplay_comment_delete_failed);
    }
}
