/*
 * Forwards a click on a comment row to the adapter's chat listener, passing the ChatBean stored as
 * the clicked view's tag.
 */
package com.bralefen.sdk.liveinteract.chat;

import android.view.View;

import com.bralefen.sdk.imchat.push.bean.ChatBean;

/**
 *
 * 评论Adapter2 Item 监听器
 */
class CommentClickListener implements View.OnClickListener {

    final CommentAdapter adapter;

    CommentClickListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ChatBean bean = (ChatBean) v.getTag();
        // The click is dropped when no listener is set or the view has no bean tag.
        if (adapter.chatListener != null && bean != null) {
            adapter.chatListener.onItemClick(bean);
        }
    }
}
