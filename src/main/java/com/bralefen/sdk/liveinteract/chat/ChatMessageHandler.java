/*
 * Runs the chat manager's timed work on the main-thread Handler. Message 0 moves queued notice
 * texts into the comment list one per second. Message 1 re-arms itself every guibingDelay ms and
 * sets mergeComing from how many new messages arrived in that window.
 */
package com.bralefen.sdk.liveinteract.chat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bralefen.sdk.imchat.push.bean.ChatBean;

/**
 * 推送消息处理类
 */
class ChatMessageHandler extends Handler {

	final ChatManager manager;

	ChatMessageHandler(ChatManager manager) {
		this.manager = manager;
	}

	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                {
                    if (manager.notices != null && manager.notices.size() > 0) {
                    	String text = manager.notices.get(0);
                    	manager.notices.remove(0);
                    	
                    	// Empty notice texts are consumed but not shown.
                    	if (!TextUtils.isEmpty(text)) {
                    		ChatBean bean = new ChatBean();
                            bean.type = 102;
                            bean.text = text;
                    		manager.addCommentData(bean);
                    	}
                    	// Checked again after the removal, so the one-second chain stops once the
                    	// queue is empty.
                    	if (manager.notices != null && manager.notices.size() > 0) {
                        	manager.handler.sendEmptyMessageDelayed(0, 1000);
                    	}
                    }
                }
                break;
            case 1: {
                // The comparison is strictly greater. With mergeValue 5, six new messages set
                // mergeComing and five clear it. The count then restarts at zero for the next
                // window.
                if (manager.newMessageCount > manager.mergeValue) {
                	manager.mergeComing = true;
                } else {
                	manager.mergeComing = false;
                }
                manager.newMessageCount = 0;
                manager.handler.sendEmptyMessageDelayed(1, manager.guibingDelay);
            } break;
        }
    }
}
