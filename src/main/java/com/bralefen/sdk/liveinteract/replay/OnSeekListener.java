/*
 * A single callback that gives a listener a chat list and an author list, together with three chat
 * position values.
 */
package com.bralefen.sdk.liveinteract.replay;

import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.imchat.push.bean.ChatBean;

import java.util.List;

public interface OnSeekListener {
    void onSeek(List<ChatBean> chatBeanList, List<AuthorBean> authorBeanList, int chatStart, int chatEnd, int chatIndex);
}
