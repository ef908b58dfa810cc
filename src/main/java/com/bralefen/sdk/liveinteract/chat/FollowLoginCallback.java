/*
 * Runs after login for a follow click on a comment and toggles the follow state of that comment's
 * anchor through UserHttpManager.
 */
package com.bralefen.sdk.liveinteract.chat;

import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.user.UserHttpManager;
import com.bralefen.sdk.user.login.LoginHelper;

class FollowLoginCallback implements LoginHelper.LoginCallback {

    final FollowClickListener followListener;
    final ChatBean bean;

    FollowLoginCallback(FollowClickListener followListener, ChatBean bean) {
        this.followListener = followListener;
        this.bean = bean;
    }

    @Override
    public void onLoginSuccess() {
        // The followed flag chooses the request. True sends followCancel; false sends followUser
        // with the live id. No result callback is passed to either request.
        if(bean.anchorBean.followed) {
            UserHttpManager.getInstance().followCancel(bean.anchorBean.uid, null);
        } else{
            UserHttpManager.getInstance().followUser(bean.anchorBean.uid,bean.liveid, null);
        }
    }
}
