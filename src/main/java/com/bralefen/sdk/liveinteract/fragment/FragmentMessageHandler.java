/*
 * Feeds pushed chat messages into the fragment's chat list according to their message code. This
 * only happens while the fragment is in replay mode.
 */
package com.bralefen.sdk.liveinteract.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bralefen.sdk.imchat.push.bean.ChatBean;

class FragmentMessageHandler extends Handler {
    final BaseInteractFragment fragment;

    FragmentMessageHandler(BaseInteractFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void handleMessage(Message message) {
        // Messages that arrive in any other fragment type are dropped entirely.
        if (fragment.fragmentType != BaseInteractFragment.TYPE_REPLAY) {
            return;
        }
        switch (message.what) {
            // Codes 14 and 8 are consumed without effect. Codes that no case lists also fall
            // through and are ignored.
            case 14:
                return;
            case 41:
                fragment.mChatManager.addCommentData((ChatBean) message.obj);
                return;
            case 17:
                ChatBean bean = (ChatBean) message.obj;
                // only show broadcasts that concern the current anchor
                if (fragment.mAuthorBean != null && bean != null && bean.anchorBean != null && bean.following != null) {
                    if ((TextUtils.equals(bean.anchorBean.uid, fragment.mAuthorBean.uid) || TextUtils.equals(bean.following.uid, fragment.mAuthorBean.uid)) && fragment.mChatManager != null) {
                        fragment.mChatManager.addCommentData(bean);
                    }
                }
                return;
            case 9:
            case 11:
            case 18:
                fragment.mChatManager.addCommentData((ChatBean) message.obj);
                return;
            case 8:
                return;
            case 10:
                fragment.mChatManager.addCommentData((ChatBean) message.obj);
                return;
        }
    }
}
