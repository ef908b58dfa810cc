/*
 * Handles the result of sending one chat or danmu message. On success it shows the message
 * locally, charges the cached balance for a fly comment, re-enables sending and records a
 * SendDanMu task. On failure it retries joining the room a limited number of times or shows an
 * error.
 */
package com.bralefen.sdk.liveinteract.fragment;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.manager.TaskManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjpay.wallet.WalletBalanceCache;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.liveinteract.fly.FlyCommentManager;
import com.bralefen.sdk.liveinteract.notice.MessageFactory;

class SendDanmuListener implements ModelRequestListener<BaseBean> {
    final BaseInteractFragment fragment;

    /**
     * The message that was sent, and its send code; code 250 marks a fly comment.
     */
    final ChatBean bean;
    final int code;

    SendDanmuListener(BaseInteractFragment fragment, ChatBean bean, int code) {
        this.fragment = fragment;
        this.bean = bean;
        this.code = code;
    }

    @Override
    public void onResponse(BaseBean obj) {
        handleSendSuccess(obj);
    }

    public void handleSendSuccess(BaseBean baseBean) {
        if (!fragment.isAdded()) {
            return;
        }
        if (fragment.mChatManager != null) {
            fragment.mChatManager.addCommentData(bean);
        }
        fragment.closeSoftKeyboard(fragment.mRootView);
        if ((fragment.flyViewManager != null) && code == 250) {
            fragment.flyViewManager.showFlyComment(bean);
            // The cached balance is reduced locally by the fly comment price. For example, a
            // balance of 100 and an amount of 10 leave 90.
            WalletBalanceCache.setBalance(UserUtils.getUserId(),
                    WalletBalanceCache.getBalance(UserUtils.getUserId()) - FlyCommentManager.
                            getInstance().getAmount());
        }
        // Sending is re-enabled on both the success and failure paths, so the input does not stay
        // locked after a reply.
        fragment.mEmojiedit.controlSendEnable(true);
        int taskId = TaskManager.TaskId.SendDanMu;
        // Builds the task payload {"roomid":<mRelateId>} by joining strings.
        String json = "{\"roomid\":" + fragment.mRelateId + "}";
        TaskManager.getInstance().execTask(taskId, baseBean, json);
    }

    @Override
    public void onFailure(HttpError error, int errCode, String errMessage) {
        if (!fragment.isAdded()) {
            return;
        }
        fragment.mEmojiedit.controlSendEnable(true);
        // rejoinCount is stored on the fragment, so at most three rejoins happen across all sends.
        // After that, not-in-room errors fall through to the error toast.
        if (MessageFactory.isNotInChatRoom(errCode) && fragment.rejoinCount < 3) {
            fragment.joinRoom();
            fragment.rejoinCount++;
            // After a rejoin the message is still added to the local chat list, even though the
            // send failed.
            if (fragment.mChatManager != null) {
                fragment.mChatManager.addCommentData(bean);
            }
            return;
        }
        String text = MessageFactory.getErrorText(errCode);
        // The toast shows MessageFactory's text for the code, but only when the server's
        // errMessage is non-empty.
        if (!TextUtils.isEmpty(errMessage)) {
            ToastUtils.showShort(fragment.getActivity(), text);
        }
    }
}
