/*
 * Handles the follow button on a comment row. It reads the row's ChatBean from the view tag and,
 * once the user is logged in, lets FollowLoginCallback toggle following of that bean's anchor.
 */
package com.bralefen.sdk.liveinteract.chat;

import android.view.View;

import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.user.login.LoginHelper;

/**
 *
 * 评论Adapter2 Item Follow监听器
 */
class FollowClickListener implements View.OnClickListener {

    final CommentAdapter adapter;

    FollowClickListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ChatBean bean = (ChatBean) v.getTag();
        // Rows without a bean or anchor are ignored, so the callback can read anchorBean without
        // checking it.
        if (bean == null
                ||bean.anchorBean==null) {
            return;
        }
        LoginHelper.runWhenLoggedIn(adapter.context,new FollowLoginCallback(this, bean));
        return;
    }
}
