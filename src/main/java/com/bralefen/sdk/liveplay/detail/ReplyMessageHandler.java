/*
 * Dispatches UI messages from the edit bar, the reply adapter and the activity's own delayed
 * scroll to actions on the detail screen: sending a reply after login, choosing a reply to quote,
 * asking to delete one, tracking the emoji panel and reopening the input bar.
 */
package com.bralefen.sdk.liveplay.detail;

import android.os.Handler;
import android.os.Message;

import com.bralefen.sdk.hjdata.bean.ReplyBean;
import com.bralefen.sdk.liveinteract.emojiedit.EditFragment;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.detail.view.ReplyCommentAdapter;
import com.bralefen.sdk.liveplay.login.LoginHelper;

class ReplyMessageHandler extends Handler {
    final DetailBaseActivity activity;
    ReplyMessageHandler(DetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 发送按钮点击响应
            case EditFragment.SEND_REPLY_CODE:
                String comment = (String) msg.obj;
                // Only the text is stored at this point; the draft is sent after login succeeds,
                // in SendReplyCallback.
                activity.replySendInfo.content = comment;

                LoginHelper.login(activity, new SendReplyCallback(this));
                break;

            case EditFragment.ABOUT_TO_HIDE_FRAG:
                if(activity.editFragment != null) {
                    activity.editFragment.showEditBar(true);
                }
                break;

            // 记录表情面板是否展开
            case EditFragment.CLICK_FACE_SHOW:
                if(activity.editFragment != null) {
                    activity.facePanelShown = activity.editFragment.isShowFacePanel();
                }
                break;

            // 回复某条评论
            case ReplyCommentAdapter.REPLY_ACTION:
                // The chosen reply becomes the quote target: its rid is sent as qid, and its
                // author and text are kept on the draft.
                activity.replySendInfo.qid = ((ReplyBean) msg.obj).rid;
                activity.replySendInfo.quoteName = ((ReplyBean) msg.obj).user.getVerifiedName();
                activity.replySendInfo.quoteContent = ((ReplyBean) msg.obj).content;

                // The hint shows the quoted author's name, formatted into the reply-at string.
                activity.editFragment.setEditTextHintText(activity.getString(R.string.hj_ui_liveplay_comment_reply_at,
                        ((ReplyBean) msg.obj).user.getVerifiedName()));

                activity.editFragment.showEditBar(true, 0, 0);
                activity.editFragment.showSystemInputMethodImmediately();
                break;

            // 删除某条评论
            case ReplyCommentAdapter.DELETE_ACTION:
                activity.showDeleteDialog((ReplyBean) msg.obj);
                break;

            // 滚动到评论区并弹出输入框
            case 157:
                // Reached by the 0x9d (157) message that scrollToReply posts after a 500 ms delay;
                // position 2 is selected before the input bar opens.
                activity.commentList.setSelection(2);
                if (activity.editFragment != null) {
                    activity.editFragment.showEditBar(true, 0, 0);
                    activity.editFragment.showSystemInputMethodImmediately();
                }
                break;

            default:
                break;
        }
    }
}
