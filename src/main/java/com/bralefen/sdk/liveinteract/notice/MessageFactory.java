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

    /** FEED.commentFeed's answer when the sender is not in the room's chat room. */
    public static final int ERRNO_NOT_IN_CHAT_ROOM = 1551;

    /** Whether FEED.commentFeed refused the comment because the sender is not in the chat room. */
    public static boolean isNotInChatRoom(int errCode) {
        return errCode == ERRNO_NOT_IN_CHAT_ROOM;
    }

    /** The text shown for a refused comment: 1550 the sender is silenced, 1104 the sign-in is no longer valid. */
    public static String getErrorText(int errCode) {
        if (errCode == 1550) {
            return "你已被禁言，暂时不能发言";
        } else if (errCode == 1104) {
            return "登录信息无效，请重新登录";
        }
        return "评论发送失败，请稍后重试";
    }
}
