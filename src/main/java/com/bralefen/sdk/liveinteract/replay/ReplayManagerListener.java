/*
 * A single callback through which each received chat message is delivered.
 */
package com.bralefen.sdk.liveinteract.replay;

import com.bralefen.sdk.imchat.push.bean.ChatBean;

public interface ReplayManagerListener {
    void onReceiveChatMessage(ChatBean chatBean);
}
