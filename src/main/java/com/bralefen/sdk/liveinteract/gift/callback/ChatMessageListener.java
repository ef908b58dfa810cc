/*
 * Callback that receives one chat message as a ChatBean.
 */
package com.bralefen.sdk.liveinteract.gift.callback;

import com.bralefen.sdk.imchat.push.bean.ChatBean;

public interface ChatMessageListener {
    void onChatMessage(ChatBean bean);
}
