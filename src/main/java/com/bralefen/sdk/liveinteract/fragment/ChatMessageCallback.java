/*
 * Handles taps on chat items. Ordinary messages open the sender's profile dialog, and red packet
 * messages go to a grab-packet manager that the fragment keeps and reuses.
 */
package com.bralefen.sdk.liveinteract.fragment;

import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.liveinteract.chat.ChatManager;
import com.bralefen.sdk.liveinteract.gift.grabredpackage.GrabPackageManager;

class ChatMessageCallback implements ChatManager.ChatManagerListener {
    final BaseInteractFragment fragment;

    ChatMessageCallback(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(ChatBean chatBean) {
        // Items without a bean or without an anchorBean are ignored, because both branches below
        // need anchorBean or the bean itself.
        if (chatBean == null)
            return;
        if (chatBean.anchorBean == null)
            return;
        // type 35 is a red packet message
        if(chatBean.type != 35){
            fragment.showUserProfileDialog(chatBean.anchorBean.uid, chatBean.anchorBean.getVerifiedName());
        }else {
            // The manager is created on the first red packet tap and stored on the fragment. Later
            // taps reuse it with the same room id and listener.
            if(fragment.giftRedPackageHelper == null){
                fragment.giftRedPackageHelper = new GrabPackageManager(fragment.getActivity(), fragment.mRelateId);
                fragment.giftRedPackageHelper.setListener(fragment);
            }
            fragment.giftRedPackageHelper.handleChatBean(chatBean);
        }


    }
}
