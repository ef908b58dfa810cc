package com.bralefen.sdk.liveinteract.notice;

import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.imchat.push.bean.ChatBean;

/**
 * The viewer's own chat messages and the answers to sending them (BaseInteractFragment, SendDanmuListener).
 */
public class MessageFactory {

    /** A chat row (type 9) from the signed-in user, shown in the comment list once the server took it. */
    public static ChatBean createMessage(String relateId, String content) {
        ChatBean bean = new ChatBean();
        bean.type = 9;
        bean.liveid = relateId;
        bean.roomId = relateId;
        bean.text = content;
        bean.anchorBean = AuthorBean.createFromUser();
        bean.isSender = true;
        return bean;
    }

    /**
     * Whether FEED.commentFeed refused the comment because the sender is not in the chat room.
     * No such error code appears anywhere in the code, so none is recognised.
     */
    public static boolean isNotInChatRoom(int errCode) {
        return false;
    }

    /** The text shown for a refused comment; the code names no texts per error code, so it is empty. */
    public static String getErrorText(int errCode) {
        return "";
    }
}
